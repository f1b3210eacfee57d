/*
 * Routes for five bottom tabs and a photo viewer taking an id.
 */
package cn.fenlaren.android.ui.navigation

enum class AppDestination(val route: String) {
    AllPhotos("all_photos"), Category("category"), Map("map"), Upload("upload"), My("my"),
    PhotoViewer("photo/{photoId}"),
}
