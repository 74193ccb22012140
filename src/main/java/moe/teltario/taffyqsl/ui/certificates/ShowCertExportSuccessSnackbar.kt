/*
 * Shows the given success message in a snackbar, suspending until the snackbar is dismissed or its
 * action is taken.
 */
package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCertExportSuccessSnackbar(snackbarHostState: SnackbarHostState, certExportSuccessMsg: String) {
    snackbarHostState.showSnackbar(certExportSuccessMsg)
}
