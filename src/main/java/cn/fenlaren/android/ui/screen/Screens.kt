/*
 * Compose screens for the photo list, categories, places, upload and account tabs, plus the shared
 * NetImage and SuggestField pieces they build on. Each screen draws from the state passed in and
 * reports edits through callbacks. Text being typed is held in remembered local state and goes up
 * only when a callback fires. Suggestion lists come from the caller, keyed by field name, and
 * SuggestField shows them as clickable rows under its text field. NetImage fetches bitmaps off the
 * main thread and shows a tinted box while nothing is loaded.
 */
package cn.fenlaren.android.ui.screen

import android.graphics.*
import android.net.*
import androidx.activity.compose.*
import androidx.activity.result.contract.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.input.*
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
                        IconButton({ showFilter = !showFilter }, content = ComposableSingletonsAllPhotosScreen.filterIcon)
                        TextButton(onMyClick) { Text(strings.navMy) }
                    }
                    // The search box edits the live filter directly through onSearchChange, unlike
                    // the panel below, which commits only on apply.
                    val query = uiState.photoFilter.searchQuery
                    SuggestField(strings.search, query, onSearchChange) {
                        if (query.isNotEmpty()) IconButton(onSearchClear) { Icon(Icons.Outlined.Clear, strings.clear) }
                    }
                    if (showFilter) {
                        // The draft is keyed on the current filter, so it starts from the applied
                        // values and resets whenever the filter changes upstream; edits stay local
                        // until apply.
                        var draft by remember(uiState.photoFilter) { mutableStateOf(uiState.photoFilter) }
                        // Six fields are offered, and each name must be a key of
                        // PhotoFilter.fields, since getValue throws for a missing key.
                        listOf(
                            "airline" to strings.viewerAirline, "aircraftModel" to strings.viewerAircraftModel,
                            "registration" to strings.viewerRegistration, "location" to strings.viewerLocation,
                            "camera" to strings.viewerCamera, "lens" to strings.viewerLens,
                        ).forEach { (field, label) ->
                            SuggestField(label, draft.fields().getValue(field), {
                                // Typing updates the draft and asks for suggestions for this field
                                // with the new text.
                                draft = draft.with(field, it)
                                onSuggestionsQuery(field, it)
                            }, suggestions[field].orEmpty(), {
                                // Picking a suggestion writes it into the draft and reports the
                                // field as picked.
                                draft = draft.with(field, it)
                                onSuggestionSelect(field)
                            })
                        }
                        // Applying hands the whole draft up at once and closes the panel.
                        Button({ onFilterChange(draft); showFilter = false }) { Text(strings.apply) }
                    }
                    if (uiState.photos.isEmpty()) {
                        // With no photos, an error message selects the load-failed text over the
                        // empty text.
                        Text(if (uiState.errorMessage != null) strings.loadFailed else strings.noPhotos)
                    }
                }
            }
            // Rows are keyed by photo id so that list state follows the items when the list is
            // reloaded.
            items(uiState.photos, { it.id }) { photo ->
                Row(Modifier.clickable { onPhotoClick(photo.id) }.padding(horizontal = 16.dp), Arrangement.spacedBy(12.dp)) {
                    NetImage(photo.thumbUrl, Modifier.size(112.dp, 72.dp))
                    Column {
                        Text(photo.title, style = MaterialTheme.typography.titleMedium)
                        // Blank airline, model or registration parts are skipped, so only the
                        // non-empty ones are joined with a dot.
                        Text(listOf(photo.airline, photo.aircraftModel, photo.registration).filter { it.isNotBlank() }.joinToString(" · "))
                    }
                }
            }
        }
        // The scroll-to-top button appears only once the list has scrolled away from the top.
        if (listState.canScrollBackward) {
            SmallFloatingActionButton(
                { scope.launch { listState.animateScrollToItem(0) } },
                Modifier.align(Alignment.BottomEnd).padding(16.dp),
                content = ComposableSingletonsAllPhotosScreen.scrollToTopIcon,
            )
        }
    }
}

@Composable
internal fun NetImage(url: String, modifier: Modifier) {
    // The load restarts whenever url changes; while the result is null, or when loadBitmap fails,
    // only the background box shows.
    val bitmap by produceState<Bitmap?>(null, url) { value = withContext(Dispatchers.IO) { loadBitmap(url) } }
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant)) {
        bitmap?.let { Image(it.asImageBitmap(), null, Modifier.matchParentSize()) }
    }
}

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
    // Each suggestion is a full-width row whose tap passes its own text to onPick.
    suggestions.forEach {
        Text(it, Modifier.fillMaxWidth().clickable { onPick(it) }.padding(12.dp), MaterialTheme.colorScheme.primary)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CategoryScreen(
    categoryState: CategoryUiState,
    onAirlineClick: (String) -> Unit,
    onAirlineTypeClick: (String, String) -> Unit,
    onRegistrationClick: (String) -> Unit,
    onSuggestionsQuery: (String, String) -> Unit,
    onSuggestionSelect: (String) -> Unit,
) {
    // The search text is kept only in this screen with remember, and every change asks for airline
    // suggestions.
    var query by remember { mutableStateOf("") }
    LazyColumn(Modifier.padding(horizontal = 16.dp)) {
        item {
            Column {
                SuggestField(LocalAppStrings.current.search, query, {
                    query = it
                    onSuggestionsQuery("airline", it)
                }, categoryState.suggestions["airline"].orEmpty(), {
                    // Picking an airline reports the pick before opening that airline.
                    onSuggestionSelect("airline")
                    onAirlineClick(it)
                })
            }
        }
        // A single empty-state row is shown when there are no airlines.
        if (categoryState.airlines.isEmpty()) item(content = ComposableSingletonsCategoryScreen.emptyCategoryItem)
        items(categoryState.airlines) { category ->
            Column {
                TextButton({ onAirlineClick(category.airline) }) { Text(category.airline) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Type chips report the airline and type together; registration buttons report
                    // the registration alone.
                    category.types.forEach { AssistChip({ onAirlineTypeClick(category.airline, it) }, { Text(it) }) }
                    category.registrations.forEach { TextButton({ onRegistrationClick(it) }) { Text(it) } }
                }
            }
        }
    }
}

@Composable
internal fun EmptyCategoryState() {
    Text(LocalAppStrings.current.categoryEmpty, Modifier.padding(vertical = 32.dp))
}

/** The map renderer has no tiles here: this stand-in lists the photos' places. */
@Composable
fun MapScreen(
    uiState: AppUiState,
    suggestions: Map<String, List<String>>,
    onSuggestionsQuery: (String) -> Unit,
    onSuggestionsClear: () -> Unit,
    onSuggestionSelect: (String, String) -> Unit,
    onSearchTextChange: (String) -> Unit,
    onSearchLocationChange: (String) -> Unit,
) {
    val strings = LocalAppStrings.current
    // The text is local and goes to the search only when the search button is pressed.
    var text by remember { mutableStateOf("") }
    var showFilter by remember { mutableStateOf(false) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        Row {
            Column(Modifier.weight(1f)) {
                SuggestField(strings.search, text, {
                    text = it
                    // Blank text clears the location suggestions instead of querying.
                    if (it.isBlank()) onSuggestionsClear() else onSuggestionsQuery(it)
                }, suggestions["location"].orEmpty(), {
                    text = it
                    // A pick fills the field and is reported with the field name location.
                    onSuggestionSelect("location", it)
                }) {
                    Row {
                        IconButton({ text = ""; onSuggestionsClear() }) { Icon(Icons.Outlined.Clear, strings.clear) }
                        IconButton({ onSearchTextChange(text) }) { Icon(Icons.Outlined.Search, strings.search) }
                    }
                }
            }
            IconButton({ showFilter = !showFilter }, content = ComposableSingletonsMapScreen.filterIcon)
        }
        // The filter toggle shows only the non-blank filter values, joined with dots.
        if (showFilter) Text(uiState.photoFilter.fields().values.filter { it.isNotBlank() }.joinToString(" · "))
        // Photos without a place are dropped and the rest grouped by place in first-seen order, so
        // three photos at one place show as that place with (3).
        uiState.photos.filter { it.location.isNotBlank() }.groupBy { it.location }.forEach { (place, photos) ->
            Row(Modifier.background(MaterialTheme.colorScheme.surfaceVariant).padding(12.dp)) {
                Text("$place (${photos.size})", Modifier.weight(1f))
                TextButton({ onSearchLocationChange(place) }) { Text(strings.useAsLocation) }
            }
        }
    }
}

@Composable
fun UploadScreen(
    uiState: UploadUiState,
    onTitleChanged: (String) -> Unit,
    onTagsChanged: (String) -> Unit,
    onCategoryChanged: (String) -> Unit,
    onPhotosSelected: (List<Uri>) -> Unit,
    onPlaceToggled: (Boolean) -> Unit,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
) {
    val strings = LocalAppStrings.current
    // The picker accepts several images and hands their Uris to onPhotosSelected.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), onPhotosSelected)
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        SuggestField(strings.uploadTitle, uiState.title, onTitleChanged)
        SuggestField(strings.uploadTags, uiState.tags, onTagsChanged)
        SuggestField(strings.navCategory, uiState.category, onCategoryChanged)
        Button({ picker.launch("image/*") }) { Text("${strings.uploadPick} (${uiState.photos.size})") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(strings.uploadPlace, Modifier.weight(1f))
            Switch(uiState.placeEnabled, onPlaceToggled)
        }
        if (uiState.placeEnabled) Text(uiState.shootingLocation)
        Row {
            Button(onSubmit) { Text(strings.submit) }
            OutlinedButton(onCancel) { Text(strings.cancel) }
        }
        val message = uiState.message
        // Keyed on the message instance. Since UploadMessage compares by identity, each submit's
        // message reopens the snackbar even when its text is the same.
        var closed by remember(message) { mutableStateOf(false) }
        if (message != null && !closed) {
            Snackbar(action = { Box(Modifier.clickable { closed = true }) { ComposableSingletonsUploadScreen.closeLabel() } }) {
                // Error text wins; otherwise a refused submit shows the no-photo text and any
                // other message shows the done text.
                Text(message.error ?: if (message.refused) strings.uploadNoPhoto else strings.uploadDone)
            }
        }
    }
}

@Composable
fun MyScreen(
    myState: MyUiState,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    onLogin: (String, String) -> Unit,
    onLogout: () -> Unit,
    onRefresh: () -> Unit,
    onFollowUser: (String) -> Unit,
    onPhotoClick: (Long) -> Unit,
    onUnfollowUser: (String) -> Unit,
    onWorkEdit: (Long, String) -> Unit,
) {
    val strings = LocalAppStrings.current
    var name by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var followName by remember { mutableStateOf("") }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per language, with the selected one marked.
            AppLanguage.entries.forEach { FilterChip(it == selectedLanguage, { onLanguageSelected(it) }, { Text(it.label) }) }
        }
        myState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        val user = myState.user
        // Without a user only the login form shows; return@Column ends the column's content, so
        // nothing below is drawn.
        if (user == null) {
            SuggestField(strings.username, name, { name = it })
            // The password is masked on screen but sent as typed.
            OutlinedTextField(password, { password = it }, label = { Text(strings.password) }, visualTransformation = PasswordVisualTransformation())
            Button({ onLogin(name, password) }) { Text(strings.login) }
            return@Column
        }
        Text(user.username, style = MaterialTheme.typography.headlineMedium)
        Text(user.email)
        Text(if (user.emailVerified) strings.emailVerified else strings.emailNotVerified)
        Row {
            Button(onLogout) { Text(strings.logout) }
            Button(onRefresh) { Text(strings.refresh) }
        }
        myState.works.forEach { work ->
            var title by remember(work.title) { mutableStateOf(work.title) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the thumbnail opens the photo; the work's title doubles as its content
                // description.
                NetImage(work.thumbUrl, Modifier.size(72.dp, 48.dp).clickable { onPhotoClick(work.id) }.semantics { contentDescription = work.title })
                // Title edits stay local until Save sends the id and text; the remembered title is
                // keyed on the saved one, so a new server title resets the edit.
                OutlinedTextField(title, { title = it }, Modifier.weight(1f), singleLine = true)
                TextButton({ onWorkEdit(work.id, title) }) { Text(strings.save) }
            }
        }
        myState.follows.forEach {
            Row {
                Text(it, Modifier.weight(1f))
                TextButton({ onUnfollowUser(it) }) { Text(strings.unfollow) }
            }
        }
        SuggestField(strings.username, followName, { followName = it }) {
            // The field is emptied after the name is sent.
            TextButton({ onFollowUser(followName); followName = "" }) { Text(strings.follow) }
        }
    }
}
