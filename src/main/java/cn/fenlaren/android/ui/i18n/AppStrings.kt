package cn.fenlaren.android.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

private const val APP_NAME = "SY Photos"

/**
 * Falls back to English strings when no provider sits above the reader.
 */
val LocalAppStrings = staticCompositionLocalOf { AppStrings.forLanguage(AppLanguage.EN) }

@Composable
fun rememberAppStrings(language: AppLanguage): AppStrings = remember(language) {
    AppStrings.forLanguage(language)
}
