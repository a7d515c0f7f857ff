/* Stand-in for Fast Android Networking's listener (see AndroidNetworking.kt). */
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import org.json.JSONObject

interface JSONObjectRequestListener {
    fun onResponse(response: JSONObject)

    fun onError(anError: ANError)
}
