/*
 * Hosts the app in one Compose tree. It reads an optional photo id from the launching link and
 * keeps the language and the selected photo in saveable state. It wires AppViewModel and a
 * NavController into a bottom-tab Scaffold around AppNavHost. Tab taps and photo clicks both
 * navigate through the NavController. A dialog over everything opens the upgrade link once the
 * version check demands an upgrade.
 */
package cn.fenlaren.android

import android.content.*
import android.net.*
import android.os.*
import androidx.activity.*
import androidx.activity.compose.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.*
import androidx.compose.ui.*
import androidx.lifecycle.viewmodel.compose.*
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.navigation.*
import cn.fenlaren.android.ui.state.*
import cn.fenlaren.android.ui.theme.*

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the link's last path segment as a photo id, so a link ending in /42 gives 42; a
        // missing link or a non-numeric segment gives null.
        val linkedPhotoId = intent?.data?.lastPathSegment?.toLongOrNull()
        setContent {
            val viewModel: AppViewModel = viewModel()
            val navController = rememberNavController()
            var language by rememberSaveable { mutableStateOf(AppLanguage.EN) }
            var selectedPhotoId by rememberSaveable { mutableStateOf(linkedPhotoId) }
            val strings = rememberAppStrings(language)
            // Keyed on Unit, so the detail for a linked photo is requested once when this content
            // enters composition, not on each recomposition.
            LaunchedEffect(Unit) { linkedPhotoId?.let(viewModel::prefetchPhotoDetail) }
            FenlaRenTheme {
                CompositionLocalProvider(LocalAppStrings provides strings) {
                    val route = navController.currentBackStackEntryAsState().value?.destination?.route
                    Scaffold(bottomBar = {
                        NavigationBar {
                            // Zip stops at the shorter list, so the five tabs pair with the first
                            // five destinations and PhotoViewer gets no tab.
                            AppDestination.entries.zip(
                                listOf(
                                    strings.navAllPhotos to Icons.Outlined.PhotoLibrary, strings.navCategory to Icons.Outlined.Category,
                                    strings.navMap to Icons.Outlined.Map, strings.navUpload to Icons.Outlined.CloudUpload,
                                    strings.navMy to Icons.Outlined.AccountCircle,
                                ),
                            ).forEach { (destination, tab) ->
                                NavigationBarItem(route == destination.route, {
                                    navController.navigate(destination.route) {
                                        // Popping to the start destination with saveState,
                                        // together with launchSingleTop and restoreState, keeps
                                        // one entry per tab and brings back a tab's own back stack
                                        // when it is picked again.
                                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                }, { Icon(tab.second, null) }, label = { Text(tab.first, maxLines = 1) })
                            }
                        }
                    }) { padding ->
                        AppNavHost(viewModel, navController, Modifier.padding(padding), selectedPhotoId, { photoId ->
                            selectedPhotoId = photoId
                            // Fills the route template, so photo 42 navigates to photo/42.
                            navController.navigate(AppDestination.PhotoViewer.route.replace("{photoId}", "$photoId"))
                        }, language, { language = it })
                    }
                    val version = viewModel.uiState.versionState
                    // Shown only when a check result exists and requires an upgrade; the empty
                    // dismiss callback means the dialog cannot be dismissed.
                    version.result?.takeIf { version.requiresUpgrade }?.let { result ->
                        AlertDialog({}, {
                            Button({ startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.upgradeUrl))) }) { Text(strings.upgrade) }
                        }, title = { Text(strings.upgradeTitle) }, text = { Text(result.message) })
                    }
                }
            }
        }
    }
}
