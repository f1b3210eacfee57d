/*
 * Immutable snapshot of a version check: progress flags, the fetched result and any error message.
 */
package cn.fenlaren.android.ui.state

import cn.fenlaren.android.model.VersionCheckResult

data class VersionUiState(
    val isChecking: Boolean = false,
    val hasChecked: Boolean = false,
    val result: VersionCheckResult? = null,
    val errorMessage: String? = null,
) {
    /**
     * False until a result exists.
     */
    val requiresUpgrade: Boolean
        get() = result?.requiresUpgrade ?: false
}
