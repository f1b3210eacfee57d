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

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = true.also {
            val next = page + if (velocityX < 0) 1 else -1
            if (next in items.indices) onPhotoChanged(items[show(next)].photoId)
        }
    })

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event)

    private fun show(index: Int) = index.also {
        if (index != page) setImageDrawable(null)
        page = index
        val url = items[index].imageUrl
        if (url != shownUrl) Thread { loadBitmap(url)?.let { post { if (url == shownUrl) setImageBitmap(it) } } }.start()
        shownUrl = url
    }

    fun bind(items: List<GalleryPhotoSource>, currentPhotoId: Long?, onPhotoChanged: (Long) -> Unit, onToggleChrome: () -> Unit) {
        this.items = items
        this.onPhotoChanged = onPhotoChanged
        this.onToggleChrome = onToggleChrome
        if (items.isNotEmpty()) show(items.indexOfFirst { it.photoId == currentPhotoId }.takeIf { it >= 0 } ?: page.coerceAtMost(items.lastIndex))
    }
}
