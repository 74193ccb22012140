package moe.teltario.taffyqsl.ui.logs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import moe.teltario.taffyqsl.R

@Composable
fun SignLogDialog(fileName: String, onDismiss: () -> Unit) {
    Text(stringResource(R.string.sign_log))
}

@Composable
fun SignAdifTab() {
    Text(stringResource(R.string.tab_sign_log))
}
