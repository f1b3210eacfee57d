/*
 * Talks to the gallery's JSON API over HttpURLConnection and turns the responses into the app's
 * model types. Every public call goes through call, which runs on the IO dispatcher and adds the
 * session token once login has stored one. For any status of 300 or above, call throws an
 * IOException carrying the server's error text. Parsers use getX for the fields they need, so a
 * missing one throws, and optString for the rest, which then read as empty.
 */
package cn.fenlaren.android.data

import android.graphics.*
import cn.fenlaren.android.model.*
import cn.fenlaren.android.ui.state.*
import java.io.*
import java.net.*
import kotlinx.coroutines.*
import org.json.*

const val BASE_URL_SETTING = "fenlaren.baseUrl"

/**
 * The base URL comes from the system property named by BASE_URL_SETTING when it is set; request
 * paths are appended to it as they stand.
 */
class GalleryClient(private val baseUrl: String = System.getProperty(BASE_URL_SETTING) ?: "https://www.gallery.example/api/") {
    private var token: String? = null

    private suspend fun call(path: String, params: Map<String, String> = emptyMap(), method: String = "GET", body: ByteArray? = null) =
        withContext(Dispatchers.IO) {
            // Blank values are dropped and the rest are URL-encoded, so {v=1.2, q=""} gives
            // ?v=1.2; with nothing left, the prefix alone is added and the URL ends in ?.
            val query = params.filterValues { it.isNotBlank() }.entries.joinToString("&", "?") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            val connection = URL(baseUrl + path + query).openConnection() as HttpURLConnection
            connection.requestMethod = method
            token?.let { connection.setRequestProperty("Authorization", it) }
            // Only upload passes a body; the other POST and DELETE calls send their arguments in
            // the query string.
            body?.let { bytes -> connection.doOutput = true; connection.outputStream.use { it.write(bytes) } }
            val ok = connection.responseCode < 300
            val text = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
            // A failure body is read as a JSON object with an error string; that text becomes the
            // IOException message the view model shows.
            if (!ok) throw IOException(JSONObject(text).getString("error"))
            text
        }

    private fun <T> JSONArray.list(item: (Any) -> T) = List(length()) { item(get(it)) }

    private fun photo(json: Any) = with(json as JSONObject) {
        PhotoItem(
            getLong("id"), getString("title"), optString("author"), optString("airline"), optString("aircraftModel"),
            optString("registration"), optString("location"), optString("camera"), optString("lens"), getString("thumbUrl"), getBoolean("liked"),
        )
    }

    suspend fun checkVersion(version: String) = with(JSONObject(call("version", mapOf("v" to version)))) {
        VersionCheckResult(getString("currentVersion"), getString("requiredVersion"), getBoolean("requiresUpgrade"), getString("upgradeUrl"), getString("message"))
    }

    suspend fun photos(filter: PhotoFilter) = JSONArray(call("photos", filter.fields())).list(::photo)

    /**
     * The detail object also carries the list fields, so photo parses it first; a blank focal
     * length or aperture becomes null.
     */
    suspend fun detail(photoId: Long) = with(JSONObject(call("photos/$photoId"))) {
        PhotoDetail(
            photo(this), getString("originalUrl"), optString("shootingTime"), optString("focalLength").ifBlank { null },
            optString("iso"), optString("aperture").ifBlank { null }, optString("shutter"),
        )
    }

    suspend fun suggestions(field: String, text: String) = JSONArray(call("suggestions", mapOf("field" to field, "q" to text))).list { it as String }

    suspend fun categories() = JSONArray(call("categories")).list {
        with(it as JSONObject) { AirlineCategory(getString("airline"), getJSONArray("types").list { it as String }, getJSONArray("registrations").list { it as String }) }
    }

    suspend fun setLiked(photoId: Long, liked: Boolean) = photo(JSONObject(call("photos/$photoId/like", mapOf("liked" to "$liked"), "POST")))

    suspend fun updateTitle(photoId: Long, title: String) = photo(JSONObject(call("photos/$photoId", mapOf("title" to title), "POST")))

    suspend fun upload(image: ByteArray, fields: Map<String, String>) = photo(JSONObject(call("photos", fields, "POST", image)))

    suspend fun login(username: String, password: String) {
        // The returned token is kept verbatim and sent as the Authorization header on every later
        // call until logout clears it.
        token = JSONObject(call("login", mapOf("username" to username, "password" to password), "POST")).getString("token")
    }

    fun logout() {
        token = null
    }

    suspend fun me() = with(JSONObject(call("me"))) {
        val user = getJSONObject("user")
        MyUiState(
            UserSummary(user.getString("username"), user.getString("email"), user.getBoolean("emailVerified")),
            getJSONArray("works").list(::photo), getJSONArray("follows").list { it as String },
        )
    }

    /**
     * Adding and removing a follow share one path, told apart by POST or DELETE; the response text
     * is returned unparsed.
     */
    suspend fun follow(name: String, follow: Boolean) = call("follows", mapOf("name" to name), if (follow) "POST" else "DELETE")
}

/** Loads an image, blocking; null when it can't be had. */
fun loadBitmap(url: String): Bitmap? = runCatching { URL(url).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull()
