/*
 * Keeps one reusable lambda that draws the upload screen's close label as padded white text.
 */
package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.fenlaren.android.ui.i18n.LocalAppStrings

internal object ComposableSingletonsUploadScreen {
    /**
     * Reads LocalAppStrings when it composes, so the text follows whichever language the nearest
     * provider supplies.
     */
    internal val closeLabel: @Composable () -> Unit = {
        Text(
            text = LocalAppStrings.current.commonClose,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = Color.White
        )
    }
}
