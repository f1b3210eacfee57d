package cn.fenlaren.android

import org.junit.*
import org.junit.Assert.*
import org.robolectric.*
import stubs.*

class BrowseTest : AppTest() {
    @Test
    fun searchesAndFiltersWithSuggestions() {
        start()
        await("Rotation")
        type("Search", "b-5678")
        awaitGone("Rotation")
        assertEquals(1, count("Evening arrival"))
        tapIcon("Clear")
        await("Rotation")
        tapIcon("Filters")
        type("Airline", "chin")
        await("Air China")
        tap("China Eastern")
        tap("Apply")
        awaitGone("Rotation")
        assertEquals(listOf(1, 1, 0), listOf("Morning departure", "Taxiing in the rain", "Evening arrival").map(::count))
    }

    @Test
    fun requiredUpgradeBlocksTheApp() {
        start(GalleryServer(requiredVersion = "1.2"))
        await("Version 1.2 or newer is required")
        tap("Upgrade")
        assertEquals(server.baseUrl + "download", Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertEquals(1, count("Upgrade required"))
    }
}
