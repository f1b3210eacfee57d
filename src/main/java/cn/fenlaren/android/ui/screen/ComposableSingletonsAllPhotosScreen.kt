/*
 * Keeps the all-photos screen's icon lambdas as single object fields, so each one is created once
 * and reused.
 */
package cn.fenlaren.android.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAllPhotosScreen {
    // Icon for the scroll-to-top button
    internal val scrollToTopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.KeyboardArrowUp,
            contentDescription = "Scroll to top"
        )
    }
    /**
     * The description is a fixed English literal and does not come from LocalAppStrings.
     */
    internal val filterIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FilterAlt, "Filters")
    }
}
