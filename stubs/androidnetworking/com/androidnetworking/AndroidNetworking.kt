/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the members the app
 * calls. get(url).build().getAsJSONObject(listener) does the GET on a background thread, parses the
 * body as JSON and calls back on the main thread: onError for a failed connection, a status other
 * than 2xx or a body that is not a JSON object.
 */
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object AndroidNetworking {
    @JvmStatic
    fun get(url: String) = GetRequestBuilder(url)

    class GetRequestBuilder(private val url: String) {
        fun build() = Request(url)
    }

    class Request(private val url: String) {
        fun getAsJSONObject(listener: JSONObjectRequestListener) {
            val mainThread = Handler(Looper.getMainLooper())
            thread {
                val result: Any = try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    try {
                        val status = connection.responseCode
                        // A non-2xx status gives an ANError holding only a message; the library's
                        // ANError would carry the status as its error code and the response as its
                        // error body.
                        if (status !in 200..299) ANError("HTTP status $status for $url")
                        else JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    ANError(e.toString(), e)
                }
                mainThread.post {
                    if (result is JSONObject) listener.onResponse(result) else listener.onError(result as ANError)
                }
            }
        }
    }
}
