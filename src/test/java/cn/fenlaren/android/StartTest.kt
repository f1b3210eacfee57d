package cn.fenlaren.android

import android.graphics.*
import java.io.*
import org.junit.*
import org.robolectric.annotation.*

/** The README's start run: it also writes the start screen to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @Test
    fun opensAllPhotosAndEachTab() {
        start()
        await("Rotation")
        scenario.onActivity {
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        mapOf("Category" to "B77W", "Map" to "Beijing Capital", "Upload" to "Pick photos", "My" to "Sign in", "All photos" to "Rotation")
            .forEach { (tab, shown) -> tap(tab); await(shown) }
        Assert.assertEquals(listOf(0), count("Upgrade required"))
    }
}
