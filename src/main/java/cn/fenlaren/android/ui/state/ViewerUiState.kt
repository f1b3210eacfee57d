/*
 * Immutable state for a photo viewer: photo detail, gallery list, the selected photo id, and
 * per-photo states looked up by id.
 */
package cn.fenlaren.android.ui.state

import cn.fenlaren.android.model.PhotoDetail
import cn.fenlaren.android.model.PhotoItem
import cn.fenlaren.android.model.ViewerPhotoState

data class ViewerUiState(
    val detail: PhotoDetail? = null,
    val gallery: List<PhotoItem> = emptyList(),
    val currentPhotoId: Long? = null,
    val photosById: Map<Long, ViewerPhotoState> = emptyMap(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
