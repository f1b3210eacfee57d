package cn.fenlaren.android

import org.junit.*
import org.junit.Assert.*

class MyTest : AppTest() {
    private fun signIn(password: String = "alice123") {
        type("User name", "alice")
        type("Password", password)
        tap("Sign in")
    }

    @Test
    fun signsInFollowsAndSignsOut() {
        start()
        tap("My")
        signIn("wrong")
        await("Wrong user name or password")
        signIn()
        await("E-mail verified")
        assertEquals(listOf(1, 1), count("alice@mail.example", "Taxiing in the rain"))
        type("User name", "bob")
        tap("Follow")
        await("Unfollow")
        tap("Refresh")
        await("bob")
        tap("Unfollow")
        await("bob", gone = true)
        tap("Sign out")
        await("Sign in")
    }

    @Test
    fun editsAndOpensWorks() {
        start()
        tap("My")
        signIn()
        await("Morning departure")
        type("Morning departure", "Dawn departure")
        tap("Save")
        tap("All photos")
        await("Dawn departure")
        tap("My")
        tap("Taxiing in the rain")
        await("2 / 2")
    }

    @Test
    fun switchesLanguage() {
        start()
        tap("My")
        tap("中文")
        await("全部照片")
        assertEquals(listOf(1, 1, 0), count("登录", "分类", "Category"))
        tap("English")
        await("Category")
    }
}
