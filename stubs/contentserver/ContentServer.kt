// Stand-in for the app's content server (its real host is a placeholder in the code): a small local file server
// over stubs/content. GET /<path> serves the file; /<dir>.zip is built on the fly from the folder <dir>/ (entries
// "<name>/…" plus a placeholder "<name>/<name>.png"); a missing .png/.jpg/.webp is answered with a generated
// solid placeholder PNG; anything else missing is a 404.
// Run: `java -cp <classes> contentserver.ContentServer [port] [root]`, then point the app at it with the
// system property storylight_storage_path=http://127.0.0.1:<port>/ (read by the PremiumHelper stand-in's remote config).
// From tests: `ContentServer.start()` binds 127.0.0.1 on a free port and sets that property; `stop()` ends it.
package contentserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

object ContentServer {
    const val CONFIG_KEY = "storylight_storage_path"
    private var server: HttpServer? = null

    /** Starts serving [root] on 127.0.0.1:[port] (0 = any free port) and points the app's base URL at it. */
    @JvmStatic
    @JvmOverloads
    fun start(root: File = File("stubs/content"), port: Int = 0): HttpServer {
        stop()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange, root)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        System.setProperty(CONFIG_KEY, baseUrl())
        return http
    }

    @JvmStatic
    fun baseUrl(): String = "http://127.0.0.1:${server!!.address.port}/"

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(CONFIG_KEY)
    }

    private fun handle(exchange: HttpExchange, root: File) {
        val path = exchange.requestURI.path.trimStart('/')
        val file = File(root, path)
        val rootPath = root.canonicalPath
        val body: ByteArray? = when {
            !file.canonicalPath.startsWith(rootPath) -> null
            file.isFile -> file.readBytes()
            path.endsWith(".zip") && File(root, path.removeSuffix(".zip")).isDirectory ->
                zipFolder(File(root, path.removeSuffix(".zip")))
            path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".webp") -> placeholderPng(path)
            else -> null
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun zipFolder(dir: File): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry(dir.name + "/"))
            zip.closeEntry()
            dir.listFiles()!!.filter { it.isFile }.sortedBy { it.name }.forEach { f ->
                zip.putNextEntry(ZipEntry(dir.name + "/" + f.name))
                zip.write(f.readBytes())
                zip.closeEntry()
            }
            zip.putNextEntry(ZipEntry(dir.name + "/" + dir.name + ".png"))
            zip.write(placeholderPng(dir.name))
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    /** A small solid PNG whose colour follows the name, so different items look different. */
    private fun placeholderPng(name: String): ByteArray {
        val image = BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = 0x808080 or (name.hashCode() and 0x7F7F7F)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: 8080
        val root = File(args.getOrNull(1) ?: "stubs/content")
        start(root, port)
        println("Serving ${root.absolutePath} at ${baseUrl()} (set -D$CONFIG_KEY=${baseUrl()} for the app)")
    }
}
