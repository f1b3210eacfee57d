package cn.fenlaren.android

import android.content.*
import android.net.*
import androidx.compose.ui.test.*
import org.junit.*
import org.junit.Assert.*

class ViewerTest : AppTest() {
    @Test
    fun swipesShowsInfoLikesAndFilterLinks() {
        start()
        tap("Taxiing in the rain")
        await("2 / 4")
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeLeft() }
        await("3 / 4")
        tap("Info")
        await("f/4")
        assertEquals(listOf(1, 1, 1, 0), count("Boeing 737-800", "200 mm", "1/800", "Lens"))
        tap("Like")
        await("Unlike")
        assertEquals(setOf("" to 2L), server.likes)
        tap("Unlike")
        await("Like")
        assertEquals(emptySet<Any>(), server.likes)
        tap("Open website")
        assertEquals("https://www.gallery.example/photo_detail.php?id=2", startedUrl())
        tap("Air China")
        await("Taxiing in the rain", gone = true)
        back()
        await("Rotation")
        assertEquals(listOf(0), count("3 / 4"))
    }

    @Test
    fun deepLinkOpensThePhoto() {
        start(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/photo/2")).setPackage("cn.fenlaren.android"))
        await("Evening arrival")
        await("1 / 1")
    }
}
