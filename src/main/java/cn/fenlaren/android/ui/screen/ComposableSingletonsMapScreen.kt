/*
 * Keeps one reusable filter-icon lambda for the map screen, the same as the all-photos screen's
 * filter icon.
 */
package cn.fenlaren.android.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMapScreen {
    internal val filterIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FilterAlt, "Filters")
    }
}
