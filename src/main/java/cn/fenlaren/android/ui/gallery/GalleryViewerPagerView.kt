/*
 * Shows one gallery photo at a time on an ImageView. bind supplies the list and the callbacks,
 * touches move the page through show, and bitmaps load on a background thread.
 */
package cn.fenlaren.android.ui.gallery

import android.content.*
import android.graphics.*
import android.view.*
import android.widget.*
import cn.fenlaren.android.data.*
import cn.fenlaren.android.model.*
import kotlin.math.*

/** The viewer's pager: a photo at a time, dark while loading; a swipe turns the page, a tap the chrome. */
class GalleryViewerPagerView(context: Context) : ImageView(context) {
    private var items = emptyList<GalleryPhotoSource>()
    private var page = 0
    private var shownUrl = ""
    private var onPhotoChanged: (Long) -> Unit = {}
    private var onToggleChrome: () -> Unit = {}
    private var downX = 0f

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    override fun onTouchEvent(event: MotionEvent) = true.also {
        if (event.action == MotionEvent.ACTION_DOWN) downX = event.x
        if (event.action != MotionEvent.ACTION_UP) return@also
        // Horizontal travel is divided by 100 and truncated before its sign is taken. Dragging
        // left 180px gives +1, dragging right 250px gives -1, and anything under 100px gives 0,
        // which counts as a tap.
        val next = page + (downX - event.x).div(100).toInt().sign
        if (next == page) onToggleChrome() else if (next in items.indices) onPhotoChanged(items[show(next)].photoId)
    }

    private fun show(index: Int) = index.also {
        if (index != page) setImageDrawable(null)
        page = index
        val url = items[index].imageUrl
        // shownUrl is set before the posted runnable can run on the UI thread, so a bitmap whose
        // URL has since been replaced is dropped.
        if (url != shownUrl) Thread { loadBitmap(url)?.let { post { if (url == shownUrl) setImageBitmap(it) } } }.start()
        shownUrl = url
    }

    fun bind(items: List<GalleryPhotoSource>, currentPhotoId: Long?, onPhotoChanged: (Long) -> Unit, onToggleChrome: () -> Unit) {
        this.items = items
        this.onPhotoChanged = onPhotoChanged
        this.onToggleChrome = onToggleChrome
        // Falls back to the current page clamped to the new list, so page 4 with three items shows
        // index 2; an empty list leaves the view as it was.
        if (items.isNotEmpty()) show(items.indexOfFirst { it.photoId == currentPhotoId }.takeIf { it >= 0 } ?: page.coerceAtMost(items.lastIndex))
    }
}
