package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.state.*

/** The map renderer has no tiles here: this stand-in lists the places of the photos in uiState, with their counts. */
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
    var text by remember { mutableStateOf("") }
    var showFilter by remember { mutableStateOf(false) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        Row {
            Column(Modifier.weight(1f)) {
                SuggestField(strings.search, text, {
                    text = it
                    if (it.isBlank()) onSuggestionsClear() else onSuggestionsQuery(it)
                }, suggestions["location"].orEmpty(), {
                    text = it
                    onSuggestionSelect("location", it)
                }) {
                    Row {
                        IconButton({ text = ""; onSuggestionsClear() }) { Icon(Icons.Outlined.Clear, strings.clear) }
                        IconButton({ onSearchTextChange(text) }) { Icon(Icons.Outlined.Search, strings.search) }
                    }
                }
            }
            IconButton({ showFilter = !showFilter }, content = ComposableSingletonsMapScreen.lambda_288198058)
        }
        if (showFilter) Text(uiState.photoFilter.fields().values.filter { it.isNotBlank() }.joinToString(" · "))
        uiState.photos.filter { it.location.isNotBlank() }.groupBy { it.location }.forEach { (place, photos) ->
            Row(Modifier.background(MaterialTheme.colorScheme.surfaceVariant).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(place, style = MaterialTheme.typography.titleMedium)
                    Text(strings.photoCount.format(photos.size))
                }
                TextButton({ onSearchLocationChange(place) }) { Text(strings.useAsLocation) }
            }
        }
    }
}
