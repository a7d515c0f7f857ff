/* Stand-in for Fast Android Networking's error type (see AndroidNetworking.kt). */
package com.androidnetworking.error

/**
 * Holds only a message and a cause, while the library's ANError also exposes an error code, an
 * error body and an error detail.
 */
class ANError(message: String, cause: Throwable? = null) : Exception(message, cause)
