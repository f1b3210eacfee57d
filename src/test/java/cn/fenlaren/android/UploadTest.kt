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
    fun refusesWithoutPhotosThenUploadsPickedOnes() {
        start()
        tap("Upload")
        type("Title", "Nothing")
        tap("Submit")
        await("Choose at least one photo")
        tap("Cancel")
        await("Nothing", gone = true)
        assertEquals(4, server.photos.size)
        type("Title", "Two new")
        tap("Pick photos")
        scenario.onActivity {
            val (red, green) = listOf("red", "green").map { Uri.fromFile(File("stubs/img/$it.png").absoluteFile) }
            val picked = Intent().apply { clipData = ClipData.newRawUri("", red).apply { addItem(ClipData.Item(green)) } }
            shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        }
        tap("Submit")
        await("Uploaded")
        assertEquals(2, server.photos.count { it.getString("title") == "Two new" })
        tap("All photos")
        await("Two new")
    }
}
