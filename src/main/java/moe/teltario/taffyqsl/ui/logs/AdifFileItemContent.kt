/*
 * Draws one log-file row in a lazy list: the index picks the entry from items, and AdifFileCard
 * gets three actions for it. Delete and rename only store the chosen file in shared state for
 * other code to act on, while open navigates to that file's QSO list.
 */
package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import moe.teltario.taffyqsl.data.db.QsoFileEntity

class AdifFileItemContent(
    private val items: List<QsoFileEntity>,
    private val navController: NavController,
    private val deleteFileDelegate: MutableState<QsoFileEntity?>,
    private val renameFileDelegate: MutableState<QsoFileEntity?>,
    private val renameTextDelegate: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val file = items[index]
        // Keyed on file, so the callback is rebuilt only when the entry at this index changes.
        val onDelete = remember(file) { { deleteFileDelegate.value = file } }
        val onRename = remember(file) {
            {
                renameFileDelegate.value = file
                // Prefills the rename text with the file's current display name.
                renameTextDelegate.value = file.displayName
            }
        }
        val onNavigate = remember(navController, file) {
            { navController.navigate("qso_list/${file.fileName}") }
        }
        AdifFileCard(file, onDelete = onDelete, onRename = onRename, onNavigate = onNavigate)
    }
}
