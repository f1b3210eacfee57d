/*
 * Runs MainActivity under Robolectric with native graphics against a local GalleryServer and
 * drives the Compose UI through semantics nodes. Every test calls start first, which gives the app
 * the server's address through a system property and then launches the activity, either plainly or
 * from an intent. stop runs after each test and closes both the activity and the server. The
 * helpers wrap 10-second waits, clicks done through semantics actions, whole-text replacement,
 * back presses and reading the last launched URL. Tests then check node counts and the server's
 * in-memory likes and photos.
 */
package cn.fenlaren.android

import android.app.*
import android.content.*
import android.graphics.*
import android.net.*
import androidx.compose.ui.semantics.*
import androidx.core.view.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.*
import androidx.test.core.app.*
import cn.fenlaren.android.data.*
import java.io.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.*
import org.robolectric.annotation.*
import stubs.*

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    // Both lateinit fields are set only by start, so stop throws if a test never called it.
    lateinit var server: GalleryServer
    lateinit var scenario: ActivityScenario<MainActivity>

    fun start(server: GalleryServer = GalleryServer(), intent: Intent? = null) {
        this.server = server
        // Each server binds a free port, so the property is set anew on every start, before the
        // activity launches.
        System.setProperty(BASE_URL_SETTING, server.baseUrl)
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    @After
    fun stop() {
        scenario.close()
        server.stop()
    }

    // Gives one count per text, in order: with only "a" on screen, count("a", "b") is [1, 0].
    fun count(vararg texts: String) = texts.map { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().size }

    // count(text) == listOf(0) is true when nothing matches, so this waits for a match when gone
    // is false and for none when it is true, failing after 10 s.
    fun await(text: String, gone: Boolean = false) = compose.waitUntil(10_000) { (count(text) == listOf(0)) == gone }

    // Waits for at least one match, then takes the first, so duplicate labels do not fail.
    fun first(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).apply { compose.waitUntil(10_000) { fetchSemanticsNodes().isNotEmpty() } }.onFirst()

    // Matching the content description as well lets icon buttons be tapped by label; the click is
    // a semantics action, not a touch.
    fun tap(text: String) = first(hasText(text) or hasContentDescription(text)).performSemanticsAction(SemanticsActions.OnClick)

    // Picks an editable node by its label or its current text, and replaces all of its text.
    fun type(label: String, text: String) = first(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    // nextStartedActivity removes the intent from the shadow's queue, so each call sees the next
    // launch.
    fun startedUrl() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString

    fun signIn(password: String = "alice123") {
        tap("My")
        type("User name", "alice")
        type("Password", password)
        tap("Sign in")
    }

    /** The README's start run; it writes target/start.png. */
    @Test
    fun startsOnAllPhotosWithEachTab() {
        start()
        await("Rotation")
        // File("target/start.png") is relative to the working directory, and the stream fails if
        // target is missing.
        scenario.onActivity { it.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, File("target/start.png").outputStream()) }
        // mapOf keeps insertion order, so the tabs are visited in order, ending back on All
        // photos.
        mapOf("Category" to "B77W", "Map" to "Beijing Capital (2)", "Upload" to "Pick photos (0)", "My" to "Sign in", "All photos" to "Rotation")
            .forEach { (tab, shown) -> tap(tab); await(shown) }
    }

    @Test
    fun deepLinkOpensThePhotoAndRequiredUpgradeBlocksTheApp() {
        // A required version of 1.2 makes the server's version reply set requiresUpgrade for any
        // older app version.
        start(GalleryServer(requiredVersion = "1.2"), Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/photo/2")).setPackage("cn.fenlaren.android"))
        await("1 / 1")
        await("Evening arrival")
        await("Version 1.2 or newer is required")
        tap("Upgrade")
        // The server builds upgradeUrl as baseUrl + "download".
        assertEquals(server.baseUrl + "download", startedUrl())
    }

    @Test
    fun searchesAndFiltersWithSuggestions() {
        start()
        type("Search", "b-5678")
        await("Rotation", gone = true)
        tap("Clear")
        await("Rotation")
        tap("Filters")
        // The server matches filter fields against whole values, so "chin" only brings up
        // suggestions; China Eastern is what gets applied.
        type("Airline", "chin")
        await("Air China")
        tap("China Eastern")
        tap("Apply")
        await("Rotation", gone = true)
        assertEquals(listOf(1, 0), count("Morning departure", "Evening arrival"))
    }

    @Test
    fun viewsSwipesLikesAndFollowsALink() {
        start()
        tap("Taxiing in the rain")
        await("2 / 4")
        // A left swipe on the root moves the viewer from photo 2 of 4 to 3 of 4.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeLeft() }
        await("3 / 4")
        tap("Info")
        await("f/4")
        assertEquals(listOf(1, 1, 1, 0), count("Boeing 737-800", "200 mm", "Z 70-200mm", "ISO"))
        tap("Like")
        await("Unlike")
        // Without sign-in there is no Authorization header, so the server stores the like under ""
        // and the photo id.
        assertEquals(setOf("" to 2L), server.likes)
        tap("Unlike")
        await("Like")
        assertEquals(0, server.likes.size)
        tap("Open website")
        assertEquals("https://www.gallery.example/photo_detail.php?id=2", startedUrl())
        tap("Air China")
        await("Taxiing in the rain", gone = true)
        back()
        await("Rotation")
        // Back closes the viewer, so its position counter is gone.
        assertEquals(listOf(0), count("3 / 4"))
    }

    @Test
    fun categoryOpensAFreshFilter() {
        start()
        tap("Category")
        tap("B77W")
        await("Rotation", gone = true)
        back()
        tap("B-5678")
        await("Taxiing in the rain", gone = true)
        assertEquals(listOf(0), count("Rotation"))
    }

    @Test
    fun mapSuggestsSearchesAndPicksAPlace() {
        start()
        tap("Map")
        type("Search", "shang")
        await("Shanghai Pudong")
        tap("Shanghai Hongqiao")
        await("Beijing Capital (2)", gone = true)
        assertEquals(listOf(1, 0), count("Shanghai Hongqiao (1)", "Shanghai Pudong"))
        tap("Use as shooting location")
        await("Pick photos (0)")
        assertEquals(listOf(1), count("Shanghai Hongqiao"))
        back()
        type("Search", "rain")
        // Tapping the search icon submits the typed query.
        compose.onNodeWithContentDescription("Search").performClick()
        await("Rotation", gone = true)
    }

    @Test
    fun refusesWithoutPhotosThenUploadsPickedOnes() {
        start()
        tap("Upload")
        type("Title", "Nothing")
        tap("Submit")
        await("Choose at least one photo")
        tap("Cancel")
        await("Nothing", gone = true)
        // The cancelled upload never reached the server, so only the four seeded photos remain.
        assertEquals(4, server.photos.size)
        type("Title", "Two new")
        tap("Pick photos (0)")
        scenario.onActivity {
            val (red, green) = listOf("red", "green").map { Uri.fromFile(File("stubs/img/$it.png").absoluteFile) }
            // Robolectric opens no picker, so the pending for-result intent is answered with two
            // URIs in ClipData, as a multi-select would return.
            val picked = Intent().apply { clipData = ClipData.newRawUri("", red).apply { addItem(ClipData.Item(green)) } }
            shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        }
        tap("Submit")
        await("Uploaded")
        // The server creates one photo per POST, and all of them carry the same title, so two
        // means each picked file was posted.
        assertEquals(2, server.photos.count { it.getString("title") == "Two new" })
        tap("All photos")
        await("Two new")
    }

    @Test
    fun signsInFollowsEditsAndOpensWorks() {
        start()
        // The server answers 401 when the password does not match the seeded user.
        signIn("wrong")
        await("Wrong user name or password")
        signIn()
        await("E-mail verified")
        type("User name", "bob")
        tap("Follow")
        await("Unfollow")
        tap("Refresh")
        tap("Unfollow")
        await("bob", gone = true)
        // The field is found by its current text, the work's title, and Save posts the new title.
        type("Morning departure", "Dawn departure")
        tap("Save")
        tap("All photos")
        await("Dawn departure")
        tap("My")
        tap("Taxiing in the rain")
        // The viewer here spans only this user's works.
        await("2 / 2")
        back()
        tap("Sign out")
        await("Sign in")
    }

    @Test
    fun switchesLanguage() {
        start()
        tap("My")
        tap("中文")
        await("全部照片")
        // A count of 0 for "Category" shows that no English tab label is left.
        assertEquals(listOf(1, 1, 0), count("登录", "分类", "Category"))
        tap("English")
        await("Category")
    }
}
