package moe.teltario.taffyqsl.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import moe.teltario.taffyqsl.R

@Composable
fun SettingsScreen(navController: NavController) {
    Text(stringResource(R.string.nav_settings))
}

@Composable
fun AboutScreen(navController: NavController) {
    Text(stringResource(R.string.about))
}

@Composable
fun LicensesScreen(navController: NavController) {
    Text(stringResource(R.string.open_source_licenses))
}
