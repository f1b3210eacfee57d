package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.state.*

/** Airlines with their aircraft types and registrations; the search suggests airlines. */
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
    var query by remember { mutableStateOf("") }
    LazyColumn(Modifier.padding(horizontal = 16.dp)) {
        item {
            Column {
                SuggestField(LocalAppStrings.current.search, query, {
                    query = it
                    onSuggestionsQuery("airline", it)
                }, categoryState.suggestions["airline"].orEmpty(), {
                    onSuggestionSelect("airline")
                    onAirlineClick(it)
                })
            }
        }
        if (categoryState.airlines.isEmpty()) item(content = ComposableSingletonsCategoryScreen.lambda_1894187217)
        items(categoryState.airlines) { category ->
            Column {
                TextButton({ onAirlineClick(category.airline) }) { Text(category.airline, style = MaterialTheme.typography.titleLarge) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
