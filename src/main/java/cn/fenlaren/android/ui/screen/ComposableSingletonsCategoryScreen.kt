/*
 * Keeps one reusable lambda that shows EmptyCategoryState as an item in a lazy list.
 */
package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCategoryScreen {
    internal val emptyCategoryItem: @Composable LazyItemScope.() -> Unit = {
        EmptyCategoryState()
    }
}
