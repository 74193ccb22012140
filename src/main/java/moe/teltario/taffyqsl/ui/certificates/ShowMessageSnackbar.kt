/*
 * Shows the given message in a snackbar, suspending until the snackbar is dismissed.
 */
package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMessageSnackbar(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
