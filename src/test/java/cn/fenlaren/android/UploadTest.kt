package cn.fenlaren.android

import android.app.*
import android.content.*
import android.net.*
import java.io.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Shadows.*

class UploadTest : AppTest() {
    @Test
    fun uploadsPickedPhotos() {
        start()
        tap("Upload")
        type("Title", "Two new")
        type("Tags", "test")
        tap("Pick photos")
        scenario.onActivity { activity ->
            val (red, green) = listOf("red", "green").map { Uri.fromFile(File("stubs/img/$it.png").absoluteFile) }
            val picked = Intent().apply { clipData = ClipData.newRawUri("", red).apply { addItem(ClipData.Item(green)) } }
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        }
        await("2 photos selected")
        tap("Submit")
        await("Uploaded")
        assertEquals(listOf("test", "test"), server.photos.filter { it.getString("title") == "Two new" }.map { it.getString("tags") })
        tap("All photos")
        await("Two new")
        assertEquals(listOf(2), count("Two new"))
    }

    @Test
    fun refusesWithoutPhotosAndCancelClears() {
        start()
        tap("Upload")
        type("Title", "Nothing")
        tap("Submit")
        await("Choose at least one photo")
        assertEquals(4, server.photos.size)
        tap("Close")
        await("Choose at least one photo", gone = true)
        tap("Cancel")
        await("Nothing", gone = true)
    }
}
