/*
 * Replacement for the app's HTTP servers (not reachable here), on this machine: POST upload-file stores
 * the base64 image it gets and answers the address it is served back from (GET); GET youtube/v3/videos
 * answers the view count of a stored video, as the YouTube Data API's statistics part does.
 */
package backend

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import javax.imageio.ImageIO

/**
 * Keeps uploaded images in memory, keyed by the path they are served from, serves them as stored
 * or redrawn at 200x200 as JPEG, and reads view counts from Store.
 */
object HttpFiles {
    private val files = HashMap<String, ByteArray>()
    var base = ""

    fun start(port: Int) {
        base = "http://127.0.0.1:$port"
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/upload-file") { ex -> upload(ex) }
        server.createContext("/ko.getbeauty/") { ex ->
            val bytes = synchronized(files) { files[ex.requestURI.path] }
            if (bytes == null) reply(ex, 404, "{}", "application/json") else reply(ex, 200, bytes, "image/jpeg")
        }
        server.createContext("/200x200/") { ex ->
            val bytes = synchronized(files) { files["/ko.getbeauty" + ex.requestURI.path.removePrefix("/200x200")] }
            if (bytes == null) reply(ex, 404, "{}", "application/json") else reply(ex, 200, thumbnail(bytes), "image/jpeg")
        }
        server.createContext("/youtube/v3/videos") { ex -> viewCount(ex) }
        server.start()
    }

    private fun upload(ex: HttpExchange) {
        val body = JsonParser().parse(ex.requestBody.reader().readText()).asJsonObject
        val bytes = try {
            Base64.getMimeDecoder().decode(body.s("base64String"))
        } catch (e: IllegalArgumentException) {
            ByteArray(0)
        }
        if (bytes.isEmpty()) {
            reply(ex, 200, err("The image could not be read.").toString(), "application/json")
            return
        }
        val path = "/ko.getbeauty/upload/" + Store.newId() + ".jpg"
        synchronized(files) { files[path] = bytes }
        reply(ex, 200, obj("data" to arr(listOf(obj("path" to base + path)))).toString(), "application/json")
    }

    /** The image scaled to 200x200, or as it is when it can't be read as an image. */
    private fun thumbnail(bytes: ByteArray): ByteArray {
        val image = try {
            ImageIO.read(ByteArrayInputStream(bytes))
        } catch (e: Exception) {
            null
        } ?: return bytes
        val thumb = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        thumb.createGraphics().apply { drawImage(image, 0, 0, 200, 200, null); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(thumb, "jpg", it) }.toByteArray()
    }

    /**
     * Unlike the YouTube Data API, which requires part and takes comma-separated ids, this ignores
     * part and key and matches the whole id value against one stored code, so a list of ids gives
     * empty items.
     */
    private fun viewCount(ex: HttpExchange) {
        val query = (ex.requestURI.rawQuery ?: "").split("&").associate {
            val kv = it.split("=", limit = 2)
            kv[0] to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val video = synchronized(Store) { Store.table("videos").firstOrNull { it.s("code") == query["id"] } }
        val items = if (video == null) emptyList() else
            listOf(obj("id" to video.s("code"), "statistics" to obj("viewCount" to video.s("view_count"))))
        reply(ex, 200, obj("items" to arr(items)).toString(), "application/json")
    }

    private fun reply(ex: HttpExchange, status: Int, body: String, type: String) = reply(ex, status, body.toByteArray(), type)

    private fun reply(ex: HttpExchange, status: Int, body: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
