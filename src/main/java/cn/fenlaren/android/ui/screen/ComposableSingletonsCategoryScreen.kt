package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCategoryScreen {
    /**
     * Only callable inside a lazy list item scope; draws the empty-category placeholder.
     */
    internal val lambda_1894187217: @Composable LazyItemScope.() -> Unit = {
        EmptyCategoryState()
    }
}
