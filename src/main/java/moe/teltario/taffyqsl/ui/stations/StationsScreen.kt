package moe.teltario.taffyqsl.ui.stations

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import moe.teltario.taffyqsl.R

@Composable
fun StationsScreen() {
    Text(stringResource(R.string.nav_stations))
}
