/*
 * Named palette colors as opaque ARGB values, which the theme maps onto Material color roles.
 */
package cn.fenlaren.android.ui.theme

import androidx.compose.ui.graphics.Color

val Night = Color(0xFF0B1220)
val Cloud = Color(0xFFF5F7FB)
val Steel = Color(0xFF667085)
val Mist = Color(0xFFD7E0F0)
val Blue = Color(0xFF2563EB)
val BlueSoft = Color(0xFFDCE8FF)
val Cyan = Color(0xFF0EA5E9)
val Mint = Color(0xFFB4F0D2)
val Amber = Color(0xFFFFB84D)
