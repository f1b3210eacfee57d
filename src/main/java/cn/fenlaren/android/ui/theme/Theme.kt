/*
 * Wraps Compose content in Material 3 using one fixed light color scheme and the shared
 * typography. No dark scheme is built here, so light and dark system settings get the same colors.
 */
package cn.fenlaren.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Assigns the named palette to Material roles; any role not listed keeps the lightColorScheme
 * default.
 */
private val LightColors = lightColorScheme(
    primary = Blue,
    onPrimary = Cloud,
    primaryContainer = BlueSoft,
    onPrimaryContainer = Night,
    secondary = Cyan,
    onSecondary = Cloud,
    secondaryContainer = Mist,
    onSecondaryContainer = Night,
    tertiary = Amber,
    onTertiary = Night,
    tertiaryContainer = Mint,
    onTertiaryContainer = Night,
    background = Cloud,
    onBackground = Night,
    surface = Cloud,
    onSurface = Night,
    surfaceVariant = BlueSoft,
    onSurfaceVariant = Steel,
    outline = Color(0xFFD1D9E6),
    scrim = Night.copy(alpha = 0.72f),
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFFF0F4FB),
)

/**
 * Screens wrapped in this read these colors and text styles through MaterialTheme.
 */
@Composable
fun FenlaRenTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightColors,
        typography = Typography,
        content = content,
    )
}
