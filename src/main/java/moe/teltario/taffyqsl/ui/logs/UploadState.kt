/*
 * Closed set of upload states; Done and Error carry the response or message text.
 */
package moe.teltario.taffyqsl.ui.logs

sealed class UploadState {
    object Idle : UploadState()
    object Uploading : UploadState()
    data class Done(val response: String) : UploadState()
    data class Error(val message: String) : UploadState()
}
