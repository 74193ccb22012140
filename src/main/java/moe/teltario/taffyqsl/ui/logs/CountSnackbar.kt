package moe.teltario.taffyqsl.ui.logs

import androidx.compose.material3.SnackbarHostState

/** Show a snackbar with [savedMessage] formatted with [count]. */
internal suspend fun showCountSnackbar(
    snackbarHostState: SnackbarHostState,
    savedMessage: String,
    count: Int,
) {
    // savedMessage should hold one integer placeholder such as %d. The default locale is used.
    snackbarHostState.showSnackbar(String.format(savedMessage, count))
}
