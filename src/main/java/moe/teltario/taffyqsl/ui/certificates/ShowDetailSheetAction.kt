/*
 * Click action that writes its fixed certificate into the shared detail-sheet state, replacing any
 * certificate stored there before.
 */
package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.runtime.MutableState

import moe.teltario.taffyqsl.domain.model.CertInfo

internal class ShowDetailSheetAction(
    private val cert: CertInfo,
    private val showDetailSheetDelegate: MutableState<CertInfo?>,
) : () -> Unit {
    override fun invoke() {
        showDetailSheetDelegate.value = cert
    }
}
