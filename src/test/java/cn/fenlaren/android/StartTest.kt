package cn.fenlaren.android

import android.graphics.*
import androidx.test.espresso.Espresso.*
import androidx.test.espresso.action.ViewActions.*
import androidx.test.espresso.matcher.ViewMatchers.*
import java.io.*
import org.junit.*
import org.robolectric.annotation.*

/** The README's start run: it writes the start screen to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @Test
    fun opensAllPhotosAndEachTab() {
        start()
        await("Rotation")
        onView(isRoot()).perform(captureToBitmap { it.compress(Bitmap.CompressFormat.PNG, 100, File("target/start.png").outputStream()) })
        listOf("Category" to "B-5678", "Map" to "Use as shooting location", "Upload" to "Pick photos", "My" to "Sign in", "All photos" to "Rotation")
            .forEach { (tab, shown) ->
                tap(tab)
                await(shown)
            }
        Assert.assertEquals(0, count("Upgrade required"))
    }
}
