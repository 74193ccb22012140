package moe.teltario.taffyqsl.ui.lotw

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import moe.teltario.taffyqsl.R

@Composable
fun LotwScreen(onGoToSettings: () -> Unit) {
    Text(stringResource(R.string.nav_lotw))
}
