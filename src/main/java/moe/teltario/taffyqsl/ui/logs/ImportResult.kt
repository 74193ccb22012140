/*
 * Import outcome: either imported and skipped counts, or an error message.
 */
package moe.teltario.taffyqsl.ui.logs

sealed class ImportResult {
    data class Done(val imported: Int, val skipped: Int) : ImportResult()
    data class Error(val message: String) : ImportResult()
}
