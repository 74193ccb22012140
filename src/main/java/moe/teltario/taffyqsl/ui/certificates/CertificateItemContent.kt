/*
 * Renders the certificate at a lazy-list index as a card whose tap and delete gestures write that
 * certificate into shared state naming the detail-sheet or delete-dialog target.
 */
package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import moe.teltario.taffyqsl.domain.model.CertInfo

internal class CertificateItemContent(
    private val items: List<CertInfo>,
    private val showDetailSheetDelegate: MutableState<CertInfo?>,
    private val showDeleteDialogDelegate: MutableState<CertInfo?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val cert = items[index]
        // Remembered per cert, so recomposition reuses the same action objects until the
        // certificate at this index changes.
        val onShowDetail = remember(cert) { ShowDetailSheetAction(cert, showDetailSheetDelegate) }
        val onShowDelete = remember(cert) { ShowDeleteDialogAction(cert, showDeleteDialogDelegate) }
        CertificateCard(
            cert = cert,
            onClick = onShowDetail,
            onDelete = onShowDelete,
        )
    }
}
