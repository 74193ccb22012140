package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.material3.SnackbarHostState

/**
 * Shows an export-failure snackbar with the result's exception message, which appears as null when
 * absent.
 */
internal suspend fun showExportFailedSnackbar(snackbarHostState: SnackbarHostState, result: Result<*>) {
    snackbarHostState.showSnackbar("Export failed: ${result.exceptionOrNull()?.message}")
}
