package cn.fenlaren.android

import android.content.*
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.*
import androidx.test.core.app.*
import cn.fenlaren.android.data.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*
import stubs.*

/** Starts MainActivity as the app starts, against a fresh stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var server: GalleryServer
    lateinit var scenario: ActivityScenario<MainActivity>

    fun start(server: GalleryServer = GalleryServer(), intent: Intent? = null) {
        this.server = server
        System.setProperty(BASE_URL_SETTING, server.baseUrl)
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    @After
    fun stop() {
        scenario.close()
        server.stop()
    }

    fun count(vararg texts: String) = texts.map { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().size }

    fun await(text: String, gone: Boolean = false) = compose.waitUntil(10_000) { (count(text) == listOf(0)) == gone }

    /** Taps the first node with that text or description, once there is one. */
    fun tap(text: String) = with(hasText(text) or hasContentDescription(text)) {
        compose.waitUntil(10_000) { compose.onAllNodes(this).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(this).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    fun startedUrl() = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString
}
