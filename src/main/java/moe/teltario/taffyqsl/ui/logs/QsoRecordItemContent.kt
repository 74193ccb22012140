package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import moe.teltario.taffyqsl.data.db.QsoRecordEntity

/**
 * `items()` item content for the QSO list: shows the card of the QSO at the
 * given index, with delete and edit actions.
 */
internal class QsoRecordItemContent(
    private val items: List<QsoRecordEntity>,
    private val navController: NavController,
    private val viewModel: QsoListViewModel,
    private val deleteQsoId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // index must be within items, or this throws.
        val qso = items[index]
        QsoRecordCard(
            qso = qso,
            onDelete = remember(qso) { { deleteQsoId.value = qso.id } },
            onEdit = remember(navController, viewModel, qso) {
                { navController.navigate("qso_edit/${viewModel.fileName}/${qso.id}") }
            },
        )
    }
}
