/*
 * Shows a full-screen photo viewer on a black background. A view-based pager swipes through the
 * gallery while Compose draws overlay bars and a details sheet on top. PhotoViewerScreen derives
 * the photo list and the starting photo from ViewerUiState and passes them to ViewerPager. It
 * tracks the visible page locally from the pager's callback and forwards each id to the caller.
 * Tapping the pager toggles the bars, and the info button opens a sheet of DetailLinkRow entries,
 * some of which apply a filter through the caller.
 */
package cn.fenlaren.android.ui.screen

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import cn.fenlaren.android.model.GalleryPhotoSource
import cn.fenlaren.android.model.PhotoFilter
import cn.fenlaren.android.model.PhotoItem
import cn.fenlaren.android.model.asGalleryPhotoSource
import cn.fenlaren.android.ui.gallery.GalleryViewerPagerView
import cn.fenlaren.android.ui.i18n.LocalAppStrings
import cn.fenlaren.android.ui.state.ViewerUiState

/**
 * Reads state without changing it; all changes go out through the callbacks, each of which
 * receives a photo id or a filter.
 */
@Composable
fun PhotoViewerScreen(
    state: ViewerUiState,
    fallbackPhotoTitle: String,
    onToggleLike: (Long) -> Unit,
    onPhotoChanged: (Long) -> Unit,
    onApplyFilter: (PhotoFilter) -> Unit,
) {
    val strings = LocalAppStrings.current
    val context = LocalContext.current
    // When state.gallery is empty, the detail photo alone forms a one-item gallery. If both are
    // missing, the list is empty and the unavailable message appears once loading ends.
    val gallery = state.gallery.ifEmpty { listOfNotNull(state.detail?.photo) }
    val initialPhotoId = state.currentPhotoId ?: state.detail?.photo?.id
    val initialPage = remember(gallery, initialPhotoId) {
        // A missing or null id gives -1, which coerceAtLeast turns into page 0. For example, with
        // ids [5, 9, 12], start id 9 gives page 1 and start id 7 gives page 0.
        gallery.indexOfFirst { it.id == initialPhotoId }.coerceAtLeast(0)
    }
    // Pairs each gallery entry with the photosById entry for the same id, which may be null. This
    // is recomputed only when the list or the map changes.
    val gallerySources = remember(gallery, state.photosById) {
        gallery.map { photo -> photo.asGalleryPhotoSource(state.photosById[photo.id]) }
    }
    // Keyed on the list and the start id, so a new list or start photo drops the saved page
    // instead of restoring an index that now points at a different photo.
    var currentPage by rememberSaveable(gallery, initialPhotoId) { mutableIntStateOf(initialPage) }
    var showChrome by rememberSaveable { mutableStateOf(true) }
    var showDetails by rememberSaveable { mutableStateOf(false) }

    // Resets the page whenever the computed start page changes. If the caller stores each reported
    // id as currentPhotoId, the new start page equals the page just swiped to, so the reset agrees
    // with it.
    LaunchedEffect(initialPage) {
        currentPage = initialPage
    }

    // getOrNull gives null for an out-of-range page, such as any page of an empty gallery.
    val currentPhoto: PhotoItem? = gallery.getOrNull(currentPage)
    // Uses the detail record's photo only when its id matches the visible item. Otherwise it uses
    // the gallery entry, and with no gallery entry it falls back to the detail photo.
    val photo = state.detail?.photo?.takeIf { currentPhoto != null && it.id == currentPhoto.id } ?: currentPhoto ?: state.detail?.photo

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            if (gallerySources.isNotEmpty()) {
                // The pager receives the start id, not the local page. The callback maps each
                // reported id back to an index and keeps the old page if the id is not in this
                // list.
                ViewerPager(
                    gallery = gallerySources,
                    currentPhotoId = initialPhotoId,
                    onPhotoChanged = { photoId ->
                        currentPage = gallery.indexOfFirst { it.id == photoId }.takeIf { it >= 0 } ?: currentPage
                        onPhotoChanged(photoId)
                    },
                    onToggleChrome = { showChrome = !showChrome },
                )
            }

            // Both overlay bars show only while the chrome is toggled on and there is at least one
            // photo.
            if (showChrome && gallery.isNotEmpty()) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth(),
                    color = Color(0x66000000),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 18.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(photo?.title ?: fallbackPhotoTitle, color = Color.White, style = MaterialTheme.typography.titleMedium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            // The counter is 1-based, so page index 0 of a three-photo gallery
                            // reads "1 / 3".
                            Text("${currentPage + 1} / ${gallery.size}", color = Color(0xCCFFFFFF), style = MaterialTheme.typography.bodySmall)
                        }
                        Button(onClick = { showDetails = true }) {
                            Text(strings.viewerInfo)
                        }
                    }
                }

                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    color = Color(0x66000000),
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Drops null and blank fields before joining with two spaces, so missing
                        // values leave no gaps. For example, an airline and a registration with a
                        // blank model give "airline  registration".
                        Text(
                            listOfNotNull(photo?.airline, photo?.aircraftModel, photo?.registration).filter { it.isNotBlank() }.joinToString("  "),
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Text(photo?.location.orEmpty(), color = Color(0xCCFFFFFF), style = MaterialTheme.typography.bodySmall, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                }
            }

            // The spinner shows only while loading with no detail yet. The empty message below
            // waits for loading to finish, so both never show at once.
            if (state.isLoading && state.detail == null) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            if (gallery.isEmpty() && !state.isLoading) {
                Text(
                    strings.viewerImageUnavailable,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }

    // The sheet sits outside the Surface and needs a resolved photo; it closes by dismissal or the
    // back button.
    if (showDetails && photo != null) {
        // Shooting fields come from the detail only when it belongs to the shown photo. Otherwise
        // those rows get empty strings, and DetailLinkRow hides them.
        val currentDetail = state.detail?.takeIf { it.photo.id == photo.id }
        ModalBottomSheet(onDismissRequest = { showDetails = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(photo.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                // A null action renders the author as plain, non-clickable text.
                DetailLinkRow(strings.viewerAuthor, photo.author, null)
                // Each tappable row builds a PhotoFilter with only that one field set and passes
                // it to onApplyFilter.
                DetailLinkRow(strings.viewerAirline, photo.airline) { onApplyFilter(PhotoFilter(airline = photo.airline)) }
                DetailLinkRow(strings.viewerAircraftModel, photo.aircraftModel) { onApplyFilter(PhotoFilter(aircraftModel = photo.aircraftModel)) }
                DetailLinkRow(strings.viewerRegistration, photo.registration) { onApplyFilter(PhotoFilter(registration = photo.registration)) }
                DetailLinkRow(strings.viewerLocation, photo.location) { onApplyFilter(PhotoFilter(location = photo.location)) }
                DetailLinkRow(strings.viewerCamera, photo.camera) { onApplyFilter(PhotoFilter(camera = photo.camera)) }
                DetailLinkRow(strings.viewerLens, photo.lens) { onApplyFilter(PhotoFilter(lens = photo.lens)) }
                DetailLinkRow(strings.viewerShootingTime, currentDetail?.shootingTime.orEmpty(), null)
                // A unit is added only when a value exists: focal length 200 gives "200 mm" and
                // aperture 5.6 gives "f/5.6". A null value stays empty, so its row is hidden.
                DetailLinkRow(strings.viewerFocalLength, currentDetail?.focalLength?.let { "$it mm" }.orEmpty(), null)
                DetailLinkRow("ISO", currentDetail?.iso.orEmpty(), null)
                DetailLinkRow(strings.viewerAperture, currentDetail?.aperture?.let { "f/$it" }.orEmpty(), null)
                DetailLinkRow(strings.viewerShutter, currentDetail?.shutter.orEmpty(), null)
                // Opens the photo's web page through an ACTION_VIEW intent, with the photo id
                // placed in the query.
                Button(
                    onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gallery.example/photo_detail.php?id=${photo.id}"))) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(strings.viewerOpenWebsite) }
                // The label follows photo.liked, so it changes only after the caller's toggle
                // updates state and this screen recomposes.
                Button(onClick = { onToggleLike(photo.id) }, modifier = Modifier.fillMaxWidth()) {
                    Text(if (photo.liked) strings.unlike else strings.like)
                }
                Button(onClick = { showDetails = false }, modifier = Modifier.fillMaxWidth()) {
                    Text(strings.back)
                }
            }
        }
    }
}

/**
 * factory creates the GalleryViewerPagerView once. update runs after creation and on later
 * recompositions, binding the current sources and start id to the view each time.
 */
@Composable
private fun ViewerPager(
    gallery: List<GalleryPhotoSource>,
    currentPhotoId: Long?,
    onPhotoChanged: (Long) -> Unit,
    onToggleChrome: () -> Unit,
) {
    // rememberUpdatedState lets the lambdas given to bind always call the newest callbacks, so a
    // view bound earlier never invokes a lambda that captured old state such as a stale gallery
    // list.
    val currentOnPhotoChanged = rememberUpdatedState(onPhotoChanged)
    val currentOnToggleChrome = rememberUpdatedState(onToggleChrome)
    AndroidView(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        factory = { context -> GalleryViewerPagerView(context) },
        update = { view ->
            view.bind(
                items = gallery,
                currentPhotoId = currentPhotoId,
                onPhotoChanged = { currentOnPhotoChanged.value(it) },
                onToggleChrome = { currentOnToggleChrome.value() },
            )
        },
    )
}

/**
 * Shows a label above a value, and renders nothing when the value is blank. A non-null onClick
 * makes the value clickable and tints it with the primary color; a null onClick leaves it in the
 * plain surface color.
 */
@Composable
private fun DetailLinkRow(label: String, value: String, onClick: (() -> Unit)?) {
    if (value.isBlank()) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(
            value,
            modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
            color = if (onClick != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
