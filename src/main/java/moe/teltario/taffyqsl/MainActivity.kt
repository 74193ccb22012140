/*
 * Hosts the whole UI in one activity: onCreate sets TaffyQslApp as its content, which builds a
 * Material theme from colour resources, a bottom bar from tabs and a NavHost of every route. The
 * bar and the NavHost share one NavController, and the bar reads the current route to pick the
 * selected tab. Tab clicks, and the LoTW screen's shortcut to settings, go through goTo so each
 * tab keeps its own back stack. The other screens get the controller to open the QSO, about and
 * licenses pages.
 */
package moe.teltario.taffyqsl

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import moe.teltario.taffyqsl.ui.certificates.CertificatesScreen
import moe.teltario.taffyqsl.ui.logs.LogsTab
import moe.teltario.taffyqsl.ui.logs.QsoEditScreen
import moe.teltario.taffyqsl.ui.logs.QsoListScreen
import moe.teltario.taffyqsl.ui.lotw.LotwScreen
import moe.teltario.taffyqsl.ui.settings.AboutScreen
import moe.teltario.taffyqsl.ui.settings.LicensesScreen
import moe.teltario.taffyqsl.ui.settings.SettingsScreen
import moe.teltario.taffyqsl.ui.stations.StationsScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { TaffyQslApp() }
    }
}

/**
 * route must equal a route of the NavHost below; label is a string resource id.
 */
private class Tab(val route: String, val label: Int, val icon: ImageVector)

/**
 * The bar shows the tabs in this order; logs comes first and is also the start destination.
 */
private val tabs = listOf(
    Tab("logs", R.string.nav_logs, Icons.Default.Description),
    Tab("stations", R.string.nav_stations, Icons.Default.Place),
    Tab("certificates", R.string.nav_certificates, Icons.Default.VerifiedUser),
    Tab("lotw", R.string.nav_lotw, Icons.Default.Cloud),
    Tab("settings", R.string.nav_settings, Icons.Default.Settings),
)

/** The app's theme from its colours, the bottom bar of the five tabs and the routes of every screen. */
@Composable
fun TaffyQslApp() {
    val colors = lightColorScheme(
        primary = colorResource(R.color.md_blue_700),
        onPrimary = colorResource(R.color.white),
        primaryContainer = colorResource(R.color.md_blue_100),
        onPrimaryContainer = colorResource(R.color.md_blue_900),
        secondary = colorResource(R.color.md_teal_700),
        onSecondary = colorResource(R.color.white),
    )
    MaterialTheme(colorScheme = colors) {
        val nav = rememberNavController()
        // Observed as state, so the bar recomposes on every navigation.
        val entry by nav.currentBackStackEntryAsState()
        // This is the route pattern, such as qso_edit/{fileName}/{id}, not the filled-in path, and
        // it is empty until there is an entry.
        val route = entry?.destination?.route.orEmpty()
        // Pages opened from a tab keep that tab selected.
        val tabRoute = when {
            route.startsWith("qso_") -> "logs"
            route == "about" || route == "licenses" -> "settings"
            else -> route
        }
        // Pops back to the start destination while saving the popped stack, then restores the
        // target tab's saved stack; launchSingleTop stops a second copy when the tab is already on
        // top.
        val goTo: (String) -> Unit = { target ->
            nav.navigate(target) {
                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
        // The content lambda's padding, applied to the NavHost, keeps screens clear of the bottom
        // bar.
        Scaffold(bottomBar = {
            NavigationBar {
                tabs.forEach { tab ->
                    NavigationBarItem(
                        selected = tabRoute == tab.route,
                        onClick = { goTo(tab.route) },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(stringResource(tab.label)) },
                    )
                }
            }
        }) { padding ->
            NavHost(nav, startDestination = "logs", modifier = Modifier.padding(padding)) {
                // LogsTab gets the controller so it can open the qso_ pages, which keep the logs
                // tab selected.
                composable("logs") { LogsTab(nav) }
                composable("stations") { StationsScreen() }
                composable("certificates") { CertificatesScreen() }
                // Goes through goTo, so settings opens as a tab with its saved state.
                composable("lotw") { LotwScreen(onGoToSettings = { goTo("settings") }) }
                composable("settings") { SettingsScreen(nav) }
                composable("about") { AboutScreen(nav) }
                composable("licenses") { LicensesScreen(nav) }
                composable("qso_list/{fileName}") {
                    // A missing argument becomes an empty file name.
                    QsoListScreen(nav, it.arguments?.getString("fileName").orEmpty())
                }
                composable("qso_edit/{fileName}/{id}") {
                    // For qso_edit/log.adi/42 this opens id 42 of log.adi; an id that is not a
                    // number gives -1.
                    QsoEditScreen(nav, it.arguments?.getString("fileName").orEmpty(), it.arguments?.getString("id")?.toLongOrNull() ?: -1L)
                }
            }
        }
    }
}
