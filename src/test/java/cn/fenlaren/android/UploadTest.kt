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
            val uris = listOf("red", "green").map { Uri.fromFile(File("stubs/img/$it.png").absoluteFile) }
            val picked = Intent().apply { clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) } }
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        }
        await("2 photos selected")
        tap("Submit")
        await("Uploaded")
        assertEquals(listOf("test", "test"), server.photos.filter { it.getString("title") == "Two new" }.map { it.getString("tags") })
        tap("All photos")
        compose.waitUntil(10_000) { count("Two new") == 2 }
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
        awaitGone("Choose at least one photo")
        tap("Cancel")
        awaitGone("Nothing")
    }
}
