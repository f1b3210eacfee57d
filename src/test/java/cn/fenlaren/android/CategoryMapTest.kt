package cn.fenlaren.android

import org.junit.*
import org.junit.Assert.*
import stubs.*

class CategoryMapTest : AppTest() {
    @Test
    fun categoryOpensAFreshFilter() {
        start()
        tap("Category")
        await("B77W")
        assertEquals(listOf(1, 1, 2), listOf("China Eastern", "B-2001", "A320").map(::count))
        tap("B77W")
        awaitGone("Morning departure")
        assertEquals(listOf(1, 0), listOf("Taxiing in the rain", "Rotation").map(::count))
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap("B-5678")
        awaitGone("Taxiing in the rain")
        assertEquals(listOf(1, 0), listOf("Evening arrival", "Rotation").map(::count))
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
        await("Beijing Capital")
        type("Search", "shang")
        await("Shanghai Pudong")
        assertEquals(2, count("Shanghai Hongqiao"))
        tap("Shanghai Hongqiao")
        awaitGone("Beijing Capital")
        assertEquals(listOf(1, 0), listOf("1 photos", "Shanghai Pudong").map(::count))
        tap("Use as shooting location")
        await("Pick photos")
        assertEquals(1, count("Shanghai Hongqiao"))
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        type("Search", "rain")
        tapIcon("Search")
        await("Taxiing in the rain")
        assertEquals(0, count("Rotation"))
    }
}
