package stubs

import com.sun.net.httpserver.*
import java.io.*
import java.lang.module.*
import java.net.*
import org.json.*

/**
 * Stand-in for the photo site's server: HTTP and JSON on 127.0.0.1, its data in memory, seeded from seed.json and
 * img/. Sign-in is a plain stand-in: seeded users and passwords; the token is the user name.
 */
class GalleryServer(private val requiredVersion: String = "1.0") {
    private val seed = JSONObject(File("stubs/seed.json").readText())
    val photos = seed.getJSONArray("photos").let { array -> MutableList(array.length()) { array.getJSONObject(it) } }
    private val users = seed.getJSONArray("users").let { array -> List(array.length()) { array.getJSONObject(it) } }.associateBy { it.getString("username") }
    private val uploads = mutableMapOf<Long, ByteArray>()
    val likes = mutableSetOf<Pair<String, Long>>()
    private val follows = mutableSetOf<Pair<String, String>>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val (code, body) = answer(exchange)
            val bytes = body as? ByteArray ?: body.toString().toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun JSONObject.id() = getLong("id")

    private fun older(version: String) = ModuleDescriptor.Version.parse(version) < ModuleDescriptor.Version.parse(requiredVersion)

    // Filter fields match whole values, the search text q part of any.
    private fun matches(photo: JSONObject, params: Map<String, String>) = params.all { (key, value) ->
        if (key == "q") photo.keys().asSequence().any { photo.optString(it).contains(value, true) } else photo.optString(key).equals(value, true)
    }

    @Synchronized
    private fun answer(exchange: HttpExchange): Pair<Int, Any> {
        val path = exchange.requestURI.path.split('/').drop(1)
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = exchange.requestHeaders.getFirst("Authorization")
        val body = exchange.requestBody.readBytes()
        val post = exchange.requestMethod == "POST"
        val photo by lazy { photos.first { it.id() == path[1].toLong() } }
        fun summary(photo: JSONObject) = JSONObject(photo.toString())
            .put("thumbUrl", "${baseUrl}img/${photo.id()}").put("liked", user.orEmpty() to photo.id() in likes)
        fun myFollows() = JSONArray(follows.filter { it.first == user }.map { it.second })
        return when (path[0]) {
            "version" -> 200 to JSONObject().put("currentVersion", params["v"]).put("requiredVersion", requiredVersion)
                .put("requiresUpgrade", older(params["v"].orEmpty())).put("upgradeUrl", "${baseUrl}download")
                .put("message", "Version $requiredVersion or newer is required")
            "photos" -> when {
                path.size == 1 && post -> {
                    val created = JSONObject(params).put("id", (photos.maxOfOrNull { it.id() } ?: 0) + 1).put("author", user ?: "guest")
                    uploads[created.id()] = body
                    photos += created
                    200 to summary(created)
                }
                path.size == 1 -> 200 to JSONArray(photos.filter { matches(it, params) }.sortedByDescending { it.id() }.map(::summary))
                path.size == 3 -> {
                    (user.orEmpty() to photo.id()).let { if (params["liked"] == "true") likes += it else likes -= it }
                    200 to summary(photo)
                }
                post -> 200 to summary(photo.put("title", params["title"]))
                else -> 200 to summary(photo).put("originalUrl", "${baseUrl}img/${photo.id()}/original")
            }
            "suggestions" -> 200 to JSONArray(photos.map { it.optString(params["field"]) }
                .filter { it.contains(params["q"]!!, true) }.distinct())
            "categories" -> 200 to JSONArray(photos.filter { it.has("airline") }.groupBy { it.getString("airline") }.map { (airline, group) ->
                fun values(field: String) = JSONArray(group.map { it.getString(field) }.distinct())
                JSONObject().put("airline", airline).put("types", values("typecode")).put("registrations", values("registration"))
            })
            "login" -> {
                val name = params["username"]
                if (users[name]?.getString("password") != params["password"]) return 401 to JSONObject().put("error", "Wrong user name or password")
                200 to JSONObject().put("token", name)
            }
            "me" -> 200 to JSONObject().put("user", JSONObject(users[user]!!.toString()).apply { remove("password") })
                .put("works", JSONArray(photos.filter { it.optString("author") == user }.map(::summary))).put("follows", myFollows())
            "follows" -> {
                val name = params["name"].orEmpty()
                if (name !in users) return 404 to JSONObject().put("error", "No such user: $name")
                if (post) follows += user!! to name else follows -= user!! to name
                200 to myFollows()
            }
            else -> 200 to (uploads[photo.id()] ?: File("stubs/img/" + photo.getString("image")).readBytes())
        }
    }
}
