package cn.fenlaren.android

import android.content.*
import android.net.*
import androidx.compose.ui.test.*
import org.junit.*
import org.junit.Assert.*

class ViewerTest : AppTest() {
    private fun openSecondPhoto() {
        start()
        tap("Taxiing in the rain")
        await("2 / 4")
        tap("Info")
        await("f/2.8")
    }

    @Test
    fun swipesShowsInfoAndLikes() {
        openSecondPhoto()
        assertEquals(listOf(1, 1, 1), count("Boeing 777-300ER", "50 mm", "1/1000"))
        tap("Like")
        await("Unlike")
        assertEquals(setOf("" to 3L), server.likes)
        tap("Unlike")
        await("Like")
        assertEquals(emptySet<Any>(), server.likes)
        tap("Back")
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeLeft() }
        await("3 / 4")
        await("Evening arrival")
    }

    @Test
    fun filterLinkOpensAllPhotosAndBackSkipsTheViewer() {
        openSecondPhoto()
        tap("Open website")
        assertEquals("https://www.gallery.example/photo_detail.php?id=3", startedUrl())
        tap("China Eastern")
        await("Rotation", gone = true)
        back()
        await("Morning departure")
        assertEquals(listOf(0), count("2 / 4"))
    }

    @Test
    fun deepLinkOpensThePhoto() {
        start(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/photo/2")).setPackage("cn.fenlaren.android"))
        await("Evening arrival")
        await("1 / 1")
    }
}
