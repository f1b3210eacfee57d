package stubs

import com.sun.net.httpserver.*
import java.io.*
import java.net.*
import java.util.*
import org.json.*

/**
 * Stand-in for the photo site's server, which can't be had here: HTTP and JSON on 127.0.0.1 at a free port.
 * It keeps photos, users, likes, follows and uploads in memory, seeded from seed.json beside this file, and
 * computes every answer from that data; images are the plain solid-colour files of img/, an upload is served
 * back as sent. Its sign-in is a plain stand-in: the seeded users and their passwords. requiredVersion is its
 * setting for the version check; seeded = false starts it with no photos.
 */
class GalleryServer(private val requiredVersion: String = "1.0", seeded: Boolean = true) {
    private val seed = JSONObject(File("stubs/seed.json").readText())
    val photos = seed.getJSONArray("photos").let { array -> MutableList(if (seeded) array.length() else 0) { array.getJSONObject(it) } }
    private val users = seed.getJSONArray("users").let { array -> List(array.length()) { array.getJSONObject(it) } }
        .associateBy { it.getString("username") }
    private val uploads = mutableMapOf<Long, ByteArray>()
    private val tokens = mutableMapOf<String, String>()
    val likes = mutableSetOf<Pair<String, Long>>()
    private val follows = mutableSetOf<Pair<String, String>>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val (code, body) = try {
                answer(exchange)
            } catch (e: NoSuchElementException) {
                404 to error("Not found")
            }
            val bytes = body as? ByteArray ?: body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun error(message: String) = JSONObject().put("error", message)

    private fun JSONObject.id() = getLong("id")

    private fun summary(photo: JSONObject, user: String) =
        JSONObject(photo.toString()).put("thumbUrl", "${baseUrl}img/${photo.id()}").put("liked", user to photo.id() in likes)

    private fun olderThan(version: String, required: String): Boolean {
        val (a, b) = listOf(version, required).map { v -> v.split('.').map { it.toIntOrNull() ?: 0 } }
        return (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 } - b.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it < 0 } ?: false
    }

    private fun matches(photo: JSONObject, params: Map<String, String>): Boolean {
        val q = params["q"].orEmpty()
        return listOf("airline", "typecode", "registration", "aircraftModel", "location", "camera", "lens")
            .all { params[it].isNullOrBlank() || photo.optString(it).equals(params[it], ignoreCase = true) } &&
            listOf("title", "author", "airline", "aircraftModel", "registration", "location", "camera", "lens", "tags")
                .any { photo.optString(it).contains(q, ignoreCase = true) }
    }

    @Synchronized
    private fun answer(exchange: HttpExchange): Pair<Int, Any> {
        val path = exchange.requestURI.path.trim('/').split('/')
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = tokens[exchange.requestHeaders.getFirst("Authorization")]
        val body = exchange.requestBody.readBytes()
        val post = exchange.requestMethod == "POST"
        val photo by lazy { photos.first { it.id() == path[1].toLong() } }
        fun myFollows() = JSONArray(follows.filter { it.first == user }.map { it.second })
        return when (path[0]) {
            "version" -> {
                val version = params["v"].orEmpty()
                val old = olderThan(version, requiredVersion)
                200 to JSONObject().put("currentVersion", version).put("requiredVersion", requiredVersion).put("requiresUpgrade", old)
                    .put("upgradeUrl", "${baseUrl}download").put("message", if (old) "Version $requiredVersion or newer is required" else "")
            }
            "photos" -> when {
                path.size == 1 && post -> {
                    val id = (photos.maxOfOrNull { it.id() } ?: 0) + 1
                    val fields = listOf("title", "tags", "category", "location").associateWith { params[it].orEmpty() }
                    val created = JSONObject(fields).put("id", id).put("author", user ?: "guest")
                    uploads[id] = body
                    photos += created
                    200 to summary(created, user.orEmpty())
                }
                path.size == 1 -> 200 to JSONArray(photos.filter { matches(it, params) }.sortedByDescending { it.id() }.map { summary(it, user.orEmpty()) })
                path.size == 3 -> {
                    val like = user.orEmpty() to photo.id()
                    if (params["liked"] == "true") likes += like else likes -= like
                    200 to summary(photo, user.orEmpty())
                }
                post && photo.optString("author") != user -> 403 to error("Only the author can edit this photo")
                post -> 200 to summary(photo.put("title", params["title"].orEmpty()), user.orEmpty())
                else -> 200 to summary(photo, user.orEmpty()).put("originalUrl", "${baseUrl}img/${photo.id()}/original")
            }
            "suggestions" -> {
                val field = params["field"].orEmpty()
                200 to JSONArray(photos.map { it.optString(field) }.filter { it.isNotBlank() && it.contains(params["q"].orEmpty(), ignoreCase = true) }.distinct())
            }
            "categories" -> 200 to JSONArray(photos.groupBy { it.optString("airline") }.filterKeys { it.isNotBlank() }.map { (airline, group) ->
                fun distinct(field: String) = JSONArray(group.map { it.optString(field) }.filter { it.isNotBlank() }.distinct())
                JSONObject().put("airline", airline).put("types", distinct("typecode")).put("registrations", distinct("registration"))
            })
            "login" -> {
                val form = JSONObject(String(body))
                val name = form.optString("username")
                if (users[name]?.getString("password") != form.optString("password")) return 401 to error("Wrong user name or password")
                val token = UUID.randomUUID().toString()
                tokens[token] = name
                200 to JSONObject().put("token", token)
            }
            "me" -> {
                val account = users[user] ?: return 401 to error("Sign in first")
                200 to JSONObject().put("user", JSONObject(account.toString()).apply { remove("password") })
                    .put("works", JSONArray(photos.filter { it.optString("author") == user }.map { summary(it, user!!) }))
                    .put("follows", myFollows())
            }
            "follows" -> {
                val name = params["name"].orEmpty()
                if (user == null || name !in users || name == user) return 404 to error("No such user: $name")
                if (post) follows += user to name else follows -= user to name
                200 to myFollows()
            }
            "img" -> 200 to (uploads[photo.id()] ?: File("stubs/img/" + photo.getString("image")).readBytes())
            else -> throw NoSuchElementException()
        }
    }
}
