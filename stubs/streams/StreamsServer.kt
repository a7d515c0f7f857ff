/*
 * Stand-in for the streams API and its media, another company's server that can't be had here. It
 * listens on a free port of this machine. GET /streams?...&limit=L&offset=O answers
 * {"models":[...]} cut from a catalogue of CATALOGUE_SIZE entries, made by repeating the few entries
 * of catalogue.json (some not live, some in a group show) with a numbered username; their paths
 * point back at this server. Any other path serves that file of media/: the MP4, the HLS playlist and
 * its segment, the thumbnail and avatar PNGs, and the terms and privacy pages.
 */
package streams

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress

class StreamsServer : AutoCloseable {
    private val dir = File("stubs/streams")
    private val entries = JSONArray(File(dir, "catalogue.json").readText())
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val baseUrl = "http://localhost:${server.address.port}"
    val listUrl = "$baseUrl/streams?status=live"

    init {
        server.createContext("/streams", ::list)
        server.createContext("/", ::file)
        server.start()
    }

    private fun list(exchange: HttpExchange) {
        val query = exchange.requestURI.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val offset = query.getValue("offset").toInt()
        val models = JSONArray()
        for (i in offset until minOf(offset + query.getValue("limit").toInt(), CATALOGUE_SIZE)) {
            models.put(entry(i))
        }
        send(exchange, 200, "application/json", JSONObject().put("models", models).toString().toByteArray())
    }

    private fun entry(index: Int): JSONObject {
        val template = entries.getJSONObject(index % entries.length())
        val entry = JSONObject()
        for (key in template.keys()) {
            val value = template.get(key)
            entry.put(key, if (value is String && value.startsWith("/")) baseUrl + value else value)
        }
        return entry.put("username", template.getString("username") + index)
    }

    private fun file(exchange: HttpExchange) {
        val file = File(dir, "media/" + exchange.requestURI.path.substringAfterLast('/'))
        if (file.isFile) {
            send(exchange, 200, TYPES[file.extension] ?: "application/octet-stream", file.readBytes())
        } else {
            send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    override fun close() = server.stop(0)

    companion object {
        const val CATALOGUE_SIZE = 1000
        private val TYPES = mapOf(
            "html" to "text/html", "png" to "image/png", "mp4" to "video/mp4",
            "m3u8" to "application/vnd.apple.mpegurl", "ts" to "video/mp2t",
        )
    }
}
