/*
 * Immutable per-photo viewer state; only photoId lacks a default.
 */
package cn.fenlaren.android.model

data class ViewerPhotoState(
    val photoId: Long,
    val originalUrl: String = "",
    val thumbUrl: String = "",
    val isLoading: Boolean = false
)
