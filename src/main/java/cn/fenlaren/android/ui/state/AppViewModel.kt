/*
 * Holds the app's whole UI state as one immutable AppUiState in Compose state, replaced through
 * update so that screens recompose on each change. Public methods serve as the screens' callbacks:
 * they copy state and launch GalleryClient calls in viewModelScope. IOExceptions from those calls
 * go to a per-call error handler. The viewer caches per-photo details in photosById, and the
 * account tab reloads whole from me after each change. The upload form resets after all its photos
 * are sent.
 */
package cn.fenlaren.android.ui.state

import android.app.*
import android.net.*
import androidx.compose.runtime.*
import androidx.lifecycle.*
import cn.fenlaren.android.data.*
import cn.fenlaren.android.model.*
import java.io.*
import kotlinx.coroutines.*

data class SuggestionState(val itemsByField: Map<String, List<String>> = emptyMap())

data class CategoryUiState(val airlines: List<AirlineCategory>, val suggestions: Map<String, List<String>>)

/** Not a data class: each submit's message is new. */
class UploadMessage(val refused: Boolean = false, val error: String? = null)

data class UploadUiState(
    val title: String = "", val tags: String = "", val category: String = "", val photos: List<Uri> = emptyList(),
    val placeEnabled: Boolean = false, val shootingLocation: String = "", val message: UploadMessage? = null,
)

data class MyUiState(
    val user: UserSummary? = null, val works: List<PhotoItem> = emptyList(),
    val follows: List<String> = emptyList(), val errorMessage: String? = null,
)

data class AppUiState(
    val photos: List<PhotoItem> = emptyList(), val photoFilter: PhotoFilter = PhotoFilter(), val errorMessage: String? = null,
    val suggestionState: SuggestionState = SuggestionState(), val categories: List<AirlineCategory> = emptyList(),
    val uploadState: UploadUiState = UploadUiState(), val myState: MyUiState = MyUiState(),
    val viewerState: ViewerUiState = ViewerUiState(), val versionState: VersionUiState = VersionUiState(),
) {
    // Built afresh on each read from the categories and the shared suggestion map.
    val categoryState get() = CategoryUiState(categories, suggestionState.itemsByField)
}

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val client = GalleryClient()
    private var listJob: Job? = null

    var uiState by mutableStateOf(AppUiState())
        private set

    init {
        val version = application.packageManager.getPackageInfo(application.packageName, 0).versionName.orEmpty()
        // A failed check leaves no result: requiresUpgrade stays false and the app usable.
        launch { client.checkVersion(version).let { update { copy(versionState = VersionUiState(hasChecked = true, result = it)) } } }
        // The version check, the photo list and the categories load in parallel; a failed category
        // load leaves the category list empty.
        loadPhotos()
        launch { client.categories().let { update { copy(categories = it) } } }
    }

    private fun update(change: AppUiState.() -> AppUiState) {
        uiState = uiState.change()
    }

    private fun updateViewer(change: ViewerUiState.() -> ViewerUiState) = update { copy(viewerState = viewerState.change()) }

    private fun updateUpload(change: UploadUiState.() -> UploadUiState) = update { copy(uploadState = uploadState.change()) }

    /**
     * Only IOException is caught, which is what GalleryClient throws for error responses; its
     * message is handed to onError.
     */
    private fun launch(onError: (String) -> Unit = {}, block: suspend () -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: IOException) {
            onError(e.message.toString())
        }
    }

    private fun loadPhotos() {
        // Cancelling the previous list job keeps a slower earlier response from overwriting the
        // results for a newer filter.
        listJob?.cancel()
        listJob = launch({ update { copy(errorMessage = it) } }) {
            // The filter is read from uiState, so a new filter must be stored before this runs; on
            // failure the old photos stay and only errorMessage is set.
            client.photos(uiState.photoFilter).let { update { copy(photos = it, errorMessage = null) } }
        }
    }

    fun updateFilter(filter: PhotoFilter) {
        // The filter is stored first because loadPhotos reads it from uiState.
        update { copy(photoFilter = filter) }
        loadPhotos()
    }

    fun updateSearchQuery(query: String) = updateFilter(uiState.photoFilter.copy(searchQuery = query))

    fun clearSearchQuery() = updateSearchQuery("")

    private fun setSuggestions(field: String, items: List<String> = emptyList()) =
        update { copy(suggestionState = SuggestionState(suggestionState.itemsByField + (field to items))) }

    fun loadSuggestions(field: String, query: String) {
        // Blank text clears the suggestions without a network call.
        if (query.isBlank()) setSuggestions(field) else launch { setSuggestions(field, client.suggestions(field, query)) }
    }

    fun selectSuggestion(field: String) = setSuggestions(field)

    fun loadMapSuggestions(query: String) = loadSuggestions("location", query)

    fun clearMapSuggestions() = setSuggestions("location")

    fun applyFilterSuggestion(field: String, value: String) {
        setSuggestions(field)
        updateFilter(uiState.photoFilter.with(field, value))
    }

    fun findPhoto(photoId: Long) =
        uiState.run { listOfNotNull(viewerState.detail?.photo) + viewerState.gallery + photos + myState.works }.firstOrNull { it.id == photoId }

    fun openPhotoGallery(photoId: Long, photos: List<PhotoItem>) {
        // A new ViewerUiState drops the previous detail and photosById before the new gallery
        // loads.
        updateViewer { ViewerUiState(gallery = photos) }
        prefetchPhotoDetail(photoId)
        prefetchGalleryNeighbors(photoId)
    }

    fun prefetchPhotoDetail(photoId: Long) {
        updateViewer { copy(currentPhotoId = photoId, isLoading = true) }
        loadDetail(photoId)
    }

    fun prefetchGalleryNeighbors(photoId: Long) = uiState.viewerState.run {
        val index = gallery.indexOfFirst { it.id == photoId }
        // Loads only the photos just before and after, skipping those already in photosById. For
        // gallery a, b, c and photo b, both a and c load; an unknown id loads nothing.
        if (index >= 0) listOfNotNull(gallery.getOrNull(index - 1), gallery.getOrNull(index + 1))
            .filter { it.id !in photosById }.forEach { loadDetail(it.id) }
    }

    /** A detail fills photosById, and is the viewer's detail while its photo is current. */
    private fun loadDetail(photoId: Long) = launch({ updateViewer { copy(isLoading = false) } }) {
        val detail = client.detail(photoId)
        updateViewer {
            // photosById always gains the detail, but detail and isLoading change only if the
            // photo is still current. If the user moved from 5 to 6 before 5 arrived, 5 is cached
            // and 6 keeps loading.
            val current = currentPhotoId == photoId
            copy(
                detail = if (current) detail else this.detail, isLoading = isLoading && !current,
                photosById = photosById + (photoId to ViewerPhotoState(photoId, detail.originalUrl, detail.photo.thumbUrl)),
            )
        }
    }

    private fun replacePhoto(photo: PhotoItem) {
        // Every copy with the photo's id is swapped, in the list, the works, the gallery and the
        // current detail, so all views agree with the server's answer.
        fun List<PhotoItem>.swap() = map { if (it.id == photo.id) photo else it }
        update {
            copy(
                photos = photos.swap(), myState = myState.copy(works = myState.works.swap()),
                viewerState = viewerState.copy(
                    gallery = viewerState.gallery.swap(),
                    detail = viewerState.detail?.run { if (this.photo.id == photo.id) copy(photo = photo) else this },
                ),
            )
        }
    }

    fun toggleLike(photoId: Long) {
        // An id found nowhere in state makes no call; otherwise the opposite of the known liked
        // flag is sent and the returned photo replaces the local copies.
        val liked = findPhoto(photoId)?.liked ?: return
        launch { replacePhoto(client.setLiked(photoId, !liked)) }
    }

    private val onMyError: (String) -> Unit = { update { copy(myState = myState.copy(errorMessage = it)) } }

    /** A call of My, then the user, works and follows anew. */
    private fun my(call: suspend () -> Unit = {}) = launch(onMyError) {
        // Errors from either the call or the reload land in myState.errorMessage; a successful
        // reload replaces myState whole, which drops any earlier error.
        call()
        client.me().let { update { copy(myState = it) } }
    }

    fun login(username: String, password: String) = my { client.login(username, password) }

    fun logout() {
        // Logout is local: the token is dropped and the account state reset without a server call.
        client.logout()
        update { copy(myState = MyUiState()) }
    }

    fun refreshMyState() = my()

    fun followUser(name: String) = my { client.follow(name, true) }

    fun unfollowUser(name: String) = my { client.follow(name, false) }

    fun updateWorkMeta(photoId: Long, title: String) = launch(onMyError) { replacePhoto(client.updateTitle(photoId, title)) }

    fun updateUploadTitle(title: String) = updateUpload { copy(title = title) }

    fun updateUploadTags(tags: String) = updateUpload { copy(tags = tags) }

    fun updateUploadCategory(category: String) = updateUpload { copy(category = category) }

    fun addUploadPhotos(photos: List<Uri>) = updateUpload { copy(photos = this.photos + photos) }

    fun updateUploadPlaceEnabled(enabled: Boolean) = updateUpload { copy(placeEnabled = enabled) }

    /**
     * Setting a location also switches place on.
     */
    fun updateUploadShootingLocation(location: String) = updateUpload { copy(shootingLocation = location, placeEnabled = true) }

    fun submitUpload() = uiState.uploadState.run {
        // With no photos, nothing is sent and a refused message is shown.
        if (photos.isEmpty()) return@run updateUpload { copy(message = UploadMessage(refused = true)) }
        // With place off, location is blank and call drops blank parameters, so no location is
        // sent.
        val fields = mapOf("title" to title, "tags" to tags, "category" to category, "location" to if (placeEnabled) shootingLocation else "")
        val resolver = getApplication<Application>().contentResolver
        launch({ updateUpload { copy(message = UploadMessage(error = it)) } }) {
            // Photos upload one at a time with the same fields. A failure stops the rest, keeps
            // the form and shows the error, while any earlier photos have already been sent.
            photos.forEach { uri -> client.upload(withContext(Dispatchers.IO) { resolver.openInputStream(uri)!!.use { it.readBytes() } }, fields) }
            // Success resets the form but sets a fresh message, then reloads the list and, when a
            // user is logged in, the account.
            updateUpload { UploadUiState(message = UploadMessage()) }
            loadPhotos()
            if (uiState.myState.user != null) my()
        }
    }

    /**
     * Unlike a submit, cancel also clears any message.
     */
    fun cancelUpload() = updateUpload { UploadUiState() }
}
