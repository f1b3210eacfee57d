package cn.fenlaren.android.ui.screen

import android.graphics.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.layout.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.data.*
import cn.fenlaren.android.model.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.state.*
import kotlinx.coroutines.*

@Composable
fun AllPhotosScreen(
    uiState: AppUiState,
    onSearchChange: (String) -> Unit,
    onSearchClear: () -> Unit,
    suggestions: Map<String, List<String>>,
    onSuggestionsQuery: (String, String) -> Unit,
    onSuggestionSelect: (String) -> Unit,
    onPhotoClick: (Long) -> Unit,
    onMyClick: () -> Unit,
    onFilterChange: (PhotoFilter) -> Unit,
) {
    val strings = LocalAppStrings.current
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    var showFilter by remember { mutableStateOf(false) }
    Box {
        LazyColumn(Modifier.fillMaxSize(), listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Column(Modifier.padding(horizontal = 16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(strings.appName, Modifier.weight(1f), style = MaterialTheme.typography.headlineMedium)
                        IconButton({ showFilter = !showFilter }, content = ComposableSingletonsAllPhotosScreen.lambda_1351847579)
                        TextButton(onMyClick) { Text(strings.navMy) }
                    }
                    val query = uiState.photoFilter.searchQuery
                    SuggestField(strings.search, query, onSearchChange) {
                        if (query.isNotEmpty()) IconButton(onSearchClear) { Icon(Icons.Outlined.Clear, strings.clear) }
                    }
                    if (showFilter) {
                        var draft by remember(uiState.photoFilter) { mutableStateOf(uiState.photoFilter) }
                        listOf(
                            "airline" to strings.viewerAirline, "aircraftModel" to strings.viewerAircraftModel,
                            "registration" to strings.viewerRegistration, "location" to strings.viewerLocation,
                            "camera" to strings.viewerCamera, "lens" to strings.viewerLens,
                        ).forEach { (field, label) ->
                            SuggestField(label, draft.fields().getValue(field), {
                                draft = draft.with(field, it)
                                onSuggestionsQuery(field, it)
                            }, suggestions[field].orEmpty(), {
                                draft = draft.with(field, it)
                                onSuggestionSelect(field)
                            })
                        }
                        Button({ onFilterChange(draft); showFilter = false }) { Text(strings.apply) }
                    }
                    if (!uiState.isLoading && uiState.photos.isEmpty()) {
                        Text(if (uiState.errorMessage != null) strings.loadFailed else strings.noPhotos, Modifier.padding(vertical = 24.dp))
                    }
                }
            }
            items(uiState.photos, { it.id }) { photo ->
                Row(Modifier.clickable { onPhotoClick(photo.id) }.padding(horizontal = 16.dp), Arrangement.spacedBy(12.dp)) {
                    NetImage(photo.thumbUrl, Modifier.size(112.dp, 72.dp))
                    Column {
                        Text(photo.title, style = MaterialTheme.typography.titleMedium)
                        Text(listOf(photo.airline, photo.aircraftModel, photo.registration).filter { it.isNotBlank() }.joinToString(" · "))
                    }
                }
            }
        }
        if (listState.canScrollBackward) {
            SmallFloatingActionButton(
                { scope.launch { listState.animateScrollToItem(0) } },
                Modifier.align(Alignment.BottomEnd).padding(16.dp),
                content = ComposableSingletonsAllPhotosScreen.lambda_2048816906,
            )
        }
    }
}

/** A server image over a plain box. */
@Composable
internal fun NetImage(url: String, modifier: Modifier, description: String? = null) {
    val bitmap by produceState<Bitmap?>(null, url) { value = withContext(Dispatchers.IO) { loadBitmap(url) } }
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant)) {
        bitmap?.let { Image(it.asImageBitmap(), description, Modifier.matchParentSize(), contentScale = ContentScale.Crop) }
    }
}

/** A text field with suggestions below it. */
@Composable
internal fun SuggestField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    suggestions: List<String> = emptyList(),
    onPick: (String) -> Unit = {},
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), label = { Text(label) }, trailingIcon = trailingIcon, singleLine = true)
    suggestions.forEach {
        Text(it, Modifier.fillMaxWidth().clickable { onPick(it) }.padding(12.dp), MaterialTheme.colorScheme.primary)
    }
}
