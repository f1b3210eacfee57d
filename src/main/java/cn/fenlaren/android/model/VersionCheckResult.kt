/*
 * Immutable version-check result; every field has a default, so building it with no arguments
 * means no upgrade is required.
 */
package cn.fenlaren.android.model

data class VersionCheckResult(
    val currentVersion: String = "",
    val requiredVersion: String = "",
    val requiresUpgrade: Boolean = false,
    val upgradeUrl: String = "https://www.upgrade-site.example",
    val message: String = "",
)
