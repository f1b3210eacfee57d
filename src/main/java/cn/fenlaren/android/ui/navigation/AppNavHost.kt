/*
 * Builds the app's navigation graph, mapping each destination route to a screen and connecting
 * that screen's events to AppViewModel methods and navController calls. Screens read their state
 * from slices of viewModel.uiState. Most user actions update the view model first, for example a
 * filter, an upload field or the gallery, and then navigate. Opening a photo seeds the view
 * model's gallery and then calls the host's onOpenPhoto. The viewer takes its photo from the route
 * argument, or else from the host's selectedPhotoId.
 */
package cn.fenlaren.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import cn.fenlaren.android.model.PhotoFilter
import cn.fenlaren.android.ui.i18n.AppLanguage
import cn.fenlaren.android.ui.screen.AllPhotosScreen
import cn.fenlaren.android.ui.screen.CategoryScreen
import cn.fenlaren.android.ui.screen.MapScreen
import cn.fenlaren.android.ui.screen.MyScreen
import cn.fenlaren.android.ui.screen.PhotoViewerScreen
import cn.fenlaren.android.ui.screen.UploadScreen
import cn.fenlaren.android.ui.state.AppViewModel
import androidx.navigation.NavHostController

@Composable
fun AppNavHost(
    viewModel: AppViewModel,
    navController: NavHostController,
    modifier: Modifier = Modifier,
    selectedPhotoId: Long?,
    onOpenPhoto: (Long) -> Unit,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit
) {
    // AllPhotos is the start destination, which the popUpTo in the My click below resolves through
    // findStartDestination.
    NavHost(
        navController = navController,
        startDestination = AppDestination.AllPhotos.route,
        modifier = modifier
    ) {
        composable(AppDestination.AllPhotos.route) {
            // Each photo click passes the currently listed photos to openPhotoGallery before
            // calling onOpenPhoto, so the gallery's list is set before the host opens the viewer.
            AllPhotosScreen(
                uiState = viewModel.uiState,
                onSearchChange = viewModel::updateSearchQuery,
                onSearchClear = viewModel::clearSearchQuery,
                suggestions = viewModel.uiState.suggestionState.itemsByField,
                onSuggestionsQuery = viewModel::loadSuggestions,
                onSuggestionSelect = viewModel::selectSuggestion,
                onPhotoClick = { photoId ->
                    viewModel.openPhotoGallery(photoId, viewModel.uiState.photos)
                    onOpenPhoto(photoId)
                },
                onMyClick = {
                    navController.navigate(AppDestination.My.route) {
                        // Popping back to the start destination keeps repeated switches to My from
                        // stacking entries, and saveState keeps the popped entries' state for
                        // later restoring.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        // A My entry already on top of the stack is reused rather than duplicated.
                        launchSingleTop = true
                        // Restores any state previously saved for My by a popUpTo with saveState.
                        restoreState = true
                    }
                },
                onFilterChange = viewModel::updateFilter
            )
        }
        composable(AppDestination.Map.route) {
            // Search text changes only searchQuery on the existing filter through copy, so the
            // other filter fields stay in place before AllPhotos is opened. A location change is
            // written into the upload form, and Upload opens single-top.
            MapScreen(
                viewModel.uiState,
                viewModel.uiState.suggestionState.itemsByField,
                onSuggestionsQuery = viewModel::loadMapSuggestions,
                onSuggestionsClear = viewModel::clearMapSuggestions,
                onSuggestionSelect = viewModel::applyFilterSuggestion,
                onSearchTextChange = { query -> viewModel.updateFilter(viewModel.uiState.photoFilter.copy(searchQuery = query)); navController.navigate(AppDestination.AllPhotos.route) },
                onSearchLocationChange = { loc -> viewModel.updateUploadShootingLocation(loc); navController.navigate(AppDestination.Upload.route) { launchSingleTop = true } }
            )
        }
        composable(AppDestination.Upload.route) {
            // Every callback here goes only to the view model, so submitting or cancelling does
            // not navigate from this graph.
            UploadScreen(
                uiState = viewModel.uiState.uploadState,
                onTitleChanged = viewModel::updateUploadTitle,
                onTagsChanged = viewModel::updateUploadTags,
                onCategoryChanged = viewModel::updateUploadCategory,
                onPhotosSelected = viewModel::addUploadPhotos,
                onPlaceToggled = viewModel::updateUploadPlaceEnabled,
                onSubmit = viewModel::submitUpload,
                onCancel = viewModel::cancelUpload
            )
        }
        composable(AppDestination.Category.route) {
            // Each click builds a new PhotoFilter holding only the clicked fields, so any earlier
            // search query or other criteria are dropped. For example, an airline-type click sets
            // just airline and typecode, and AllPhotos then opens with that filter.
            CategoryScreen(
                categoryState = viewModel.uiState.categoryState,
                onAirlineClick = { airline ->
                    viewModel.updateFilter(PhotoFilter(airline = airline))
                    navController.navigate(AppDestination.AllPhotos.route)
                },
                onAirlineTypeClick = { airline, typecode ->
                    viewModel.updateFilter(PhotoFilter(airline = airline, typecode = typecode))
                    navController.navigate(AppDestination.AllPhotos.route)
                },
                onRegistrationClick = { reg ->
                    viewModel.updateFilter(PhotoFilter(registration = reg))
                    navController.navigate(AppDestination.AllPhotos.route)
                },
                onSuggestionsQuery = viewModel::loadSuggestions,
                onSuggestionSelect = viewModel::selectSuggestion
            )
        }
        composable(AppDestination.My.route) {
            // Photo clicks here seed the gallery with myState.works rather than the main photo
            // list.
            MyScreen(
                myState = viewModel.uiState.myState,
                selectedLanguage = selectedLanguage,
                onLanguageSelected = onLanguageSelected,
                onLogin = viewModel::login,
                onLogout = viewModel::logout,
                onRefresh = viewModel::refreshMyState,
                onFollowUser = viewModel::followUser,
                onPhotoClick = { photoId ->
                    viewModel.openPhotoGallery(photoId, viewModel.uiState.myState.works)
                    onOpenPhoto(photoId)
                },
                onUnfollowUser = viewModel::unfollowUser,
                onWorkEdit = viewModel::updateWorkMeta
            )
        }
        // photoId is declared as a Long argument, and the deep-link pattern fills that same
        // argument from the URL's last path segment.
        composable(
            route = AppDestination.PhotoViewer.route,
            arguments = listOf(navArgument("photoId") { type = NavType.LongType }),
            deepLinks = listOf(navDeepLink { uriPattern = "https://gallery.example/photo/{photoId}" })
        ) { entry ->
            // Without route arguments, fall back to the photo selected by the host
            val photoId = entry.arguments?.getLong("photoId") ?: selectedPhotoId ?: return@composable
            // When neither the route nor the host supplies an id, nothing is composed for this
            // destination. Applying a filter pops the viewer before opening AllPhotos, so the
            // viewer is not left beneath the filtered list.
            PhotoViewerScreen(
                state = viewModel.uiState.viewerState,
                fallbackPhotoTitle = viewModel.findPhoto(photoId)?.title.orEmpty(),
                onToggleLike = { viewModel.toggleLike(it) },
                onPhotoChanged = {
                    viewModel.prefetchPhotoDetail(it)
                    viewModel.prefetchGalleryNeighbors(it)
                },
                onApplyFilter = { filter ->
                    viewModel.updateFilter(filter)
                    navController.popBackStack()
                    navController.navigate(AppDestination.AllPhotos.route)
                }
            )
        }
    }
}
