package cn.fenlaren.android.ui.screen

import android.graphics.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.layout.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.data.*
import kotlinx.coroutines.*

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
