package cn.fenlaren.android.ui.screen

import android.net.*
import androidx.activity.compose.*
import androidx.activity.result.contract.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.state.*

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
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), onPhotosSelected)
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        SuggestField(strings.uploadTitle, uiState.title, onTitleChanged)
        SuggestField(strings.uploadTags, uiState.tags, onTagsChanged)
        SuggestField(strings.navCategory, uiState.category, onCategoryChanged)
        Button({ picker.launch("image/*") }) { Text(strings.uploadPick) }
        Text(strings.uploadSelected.format(uiState.photos.size))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(strings.uploadPlace, Modifier.weight(1f))
            Switch(uiState.placeEnabled, onPlaceToggled)
        }
        if (uiState.placeEnabled) Text(uiState.shootingLocation)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onSubmit) { Text(strings.submit) }
            OutlinedButton(onCancel) { Text(strings.cancel) }
        }
        val message = uiState.message
        var closed by remember(message) { mutableStateOf(false) }
        if (message != null && !closed) {
            Snackbar(action = { Box(Modifier.clickable { closed = true }) { ComposableSingletonsUploadScreen.lambda_1757010449() } }) {
                Text(message.error ?: if (message.refused) strings.uploadNoPhoto else strings.uploadDone)
            }
        }
    }
}
