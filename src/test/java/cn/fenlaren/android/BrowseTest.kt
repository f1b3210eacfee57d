package cn.fenlaren.android

import androidx.compose.ui.test.*
import org.junit.*
import org.junit.Assert.*
import stubs.*

/** All photos, the version check, Category and Map. */
class BrowseTest : AppTest() {
    @Test
    fun searchesAndFiltersWithSuggestions() {
        start()
        type("Search", "b-5678")
        await("Rotation", gone = true)
        tap("Clear")
        await("Rotation")
        tap("Filters")
        type("Airline", "chin")
        await("Air China")
        tap("China Eastern")
        tap("Apply")
        await("Rotation", gone = true)
        assertEquals(listOf(1, 1, 0), count("Morning departure", "Taxiing in the rain", "Evening arrival"))
    }

    @Test
    fun requiredUpgradeBlocksTheApp() {
        start(GalleryServer(requiredVersion = "1.2"))
        await("Version 1.2 or newer is required")
        tap("Upgrade")
        assertEquals(server.baseUrl + "download", startedUrl())
    }

    @Test
    fun categoryOpensAFreshFilter() {
        start()
        tap("Category")
        tap("B77W")
        await("Rotation", gone = true)
        assertEquals(listOf(1, 0), count("Taxiing in the rain", "Morning departure"))
        back()
        tap("B-5678")
        await("Taxiing in the rain", gone = true)
        assertEquals(listOf(1, 0), count("Evening arrival", "Rotation"))
    }

    @Test
    fun categoryWithNoPhotosIsEmpty() {
        start(GalleryServer(seeded = false))
        tap("Category")
        await("No categories yet")
    }

    @Test
    fun mapSuggestsSearchesAndPicksAPlace() {
        start()
        tap("Map")
        type("Search", "shang")
        await("Shanghai Pudong")
        tap("Shanghai Hongqiao")
        await("Beijing Capital", gone = true)
        assertEquals(listOf(1, 0), count("1 photos", "Shanghai Pudong"))
        tap("Use as shooting location")
        await("Pick photos")
        assertEquals(listOf(1), count("Shanghai Hongqiao"))
        back()
        type("Search", "rain")
        compose.onNodeWithContentDescription("Search").performClick()
        await("Rotation", gone = true)
        assertEquals(listOf(1), count("Taxiing in the rain"))
    }
}
