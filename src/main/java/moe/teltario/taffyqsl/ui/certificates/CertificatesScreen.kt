package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import moe.teltario.taffyqsl.R

@Composable
fun CertificatesScreen() {
    Text(stringResource(R.string.nav_certificates))
}
