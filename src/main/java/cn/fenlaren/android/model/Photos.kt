/*
 * Model types shared by the client, the view model and the screens, plus the filter, which maps
 * one-to-one onto the server's photo query parameters.
 */
package cn.fenlaren.android.model

data class PhotoItem(
    val id: Long, val title: String, val author: String, val airline: String, val aircraftModel: String,
    val registration: String, val location: String, val camera: String, val lens: String, val thumbUrl: String, val liked: Boolean,
)

data class PhotoDetail(
    val photo: PhotoItem, val originalUrl: String, val shootingTime: String, val focalLength: String?,
    val iso: String, val aperture: String?, val shutter: String,
)

/** Blank fields don't filter; the field names are the server's. */
data class PhotoFilter(
    val airline: String = "", val typecode: String = "", val registration: String = "", val aircraftModel: String = "",
    val location: String = "", val camera: String = "", val lens: String = "", val searchQuery: String = "",
) {
    /**
     * The filter panel reads values back with getValue on these keys, so a panel field name
     * missing here would throw.
     */
    fun fields() = mapOf(
        "airline" to airline, "typecode" to typecode, "registration" to registration, "aircraftModel" to aircraftModel,
        "location" to location, "camera" to camera, "lens" to lens, "q" to searchQuery,
    )

    /**
     * Any name not among the seven named fields, including q, sets searchQuery, so with("q",
     * "777") changes only the search text.
     */
    fun with(field: String, value: String) = when (field) {
        "airline" -> copy(airline = value)
        "typecode" -> copy(typecode = value)
        "registration" -> copy(registration = value)
        "aircraftModel" -> copy(aircraftModel = value)
        "location" -> copy(location = value)
        "camera" -> copy(camera = value)
        "lens" -> copy(lens = value)
        else -> copy(searchQuery = value)
    }
}

data class GalleryPhotoSource(val photoId: Long, val imageUrl: String)

/**
 * Uses the viewer's original URL when a non-blank one is known and the thumbnail otherwise; a null
 * state gives the thumbnail.
 */
fun PhotoItem.asGalleryPhotoSource(state: ViewerPhotoState?) = GalleryPhotoSource(id, state?.originalUrl?.ifBlank { null } ?: thumbUrl)

data class AirlineCategory(val airline: String, val types: List<String>, val registrations: List<String>)
