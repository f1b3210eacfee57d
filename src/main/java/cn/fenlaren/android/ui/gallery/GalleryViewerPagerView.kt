package cn.fenlaren.android.ui.gallery

import android.content.*
import android.graphics.*
import android.view.*
import android.widget.*
import cn.fenlaren.android.data.*
import cn.fenlaren.android.model.*

/** The viewer's pager: a photo at a time, a horizontal swipe (fling) turns the page; dark while an image loads. */
class GalleryViewerPagerView(context: Context) : ImageView(context) {
    private var items = emptyList<GalleryPhotoSource>()
    private var page = 0
    private var shownUrl = ""
    private var onPhotoChanged: (Long) -> Unit = {}
    private var onToggleChrome: () -> Unit = {}
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent) = true.also { onToggleChrome() }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val next = page + if (velocityX < 0) 1 else -1
            if (next in items.indices) {
                show(next)
                onPhotoChanged(items[next].photoId)
            }
            return true
        }
    })

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event)

    private fun show(index: Int) {
        if (index != page) setImageDrawable(null)
        page = index
        val url = items[index].imageUrl
        if (url == shownUrl) return
        shownUrl = url
        Thread { loadBitmap(url)?.let { bitmap -> post { if (url == shownUrl) setImageBitmap(bitmap) } } }.start()
    }

    fun bind(items: List<GalleryPhotoSource>, currentPhotoId: Long?, onPhotoChanged: (Long) -> Unit, onToggleChrome: () -> Unit) {
        this.items = items
        this.onPhotoChanged = onPhotoChanged
        this.onToggleChrome = onToggleChrome
        val index = items.indexOfFirst { it.photoId == currentPhotoId }
        if (items.isNotEmpty()) show(if (index >= 0) index else page.coerceAtMost(items.lastIndex))
    }
}
