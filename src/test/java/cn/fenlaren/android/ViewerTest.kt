package cn.fenlaren.android

import android.content.*
import android.net.*
import android.view.*
import cn.fenlaren.android.ui.gallery.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*

class ViewerTest : AppTest() {
    private fun openSecondPhoto() {
        start()
        await("Taxiing in the rain")
        tap("Taxiing in the rain")
        await("2 / 4")
        tap("Info")
        await("f/2.8")
    }

    @Test
    fun swipesShowsInfoAndLikes() {
        openSecondPhoto()
        assertEquals(listOf(1, 1, 1, 1), listOf("China Eastern", "Boeing 777-300ER", "50 mm", "1/1000").map(::count))
        assertEquals(0, count("Unlike"))
        tap("Like")
        await("Unlike")
        assertEquals(setOf("" to 3L), server.likes)
        tap("Unlike")
        await("Like")
        assertEquals(emptySet<Any>(), server.likes)
        tap("Back")
        scenario.onActivity { activity ->
            val pager = activity.window.decorView.find(GalleryViewerPagerView::class.java)!!
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
                pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, 300f - i * 100, 100f, 0))
            }
        }
        await("3 / 4")
        await("Evening arrival")
    }

    @Test
    fun filterLinkOpensAllPhotosAndBackSkipsTheViewer() {
        openSecondPhoto()
        tap("Open website")
        assertEquals("https://www.gallery.example/photo_detail.php?id=3", Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        tap("China Eastern")
        awaitGone("Rotation")
        await("Morning departure")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        await("Morning departure")
        assertEquals(0, count("2 / 4"))
    }

    @Test
    fun deepLinkOpensThePhoto() {
        start(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/photo/2"))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        await("Evening arrival")
        await("1 / 1")
    }
}
