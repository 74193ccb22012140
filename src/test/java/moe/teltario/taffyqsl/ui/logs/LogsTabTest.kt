/*
 * Creates, imports, renames and deletes logs through the Logs tab. Dialog buttons are matched only
 * inside the dialog. typeName clears a field before typing, since a dialog can open with text
 * already in it. openMenu waits for the log's card, then opens the menu inside that card and picks
 * an item, so the action hits the intended log.
 */
package moe.teltario.taffyqsl.ui.logs

import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.File
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.pickDocument
import moe.teltario.taffyqsl.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall, so no card sits under the buttons; at w400dp a dialog with a text field never gets idle under Robolectric.
@Config(qualifiers = "w320dp-h800dp")
class LogsTabTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun str(id: Int) = rule.activity.getString(id)
    /**
     * A dialog's button text can also label other nodes on screen; hasAnyAncestor(isDialog())
     * limits the match to the dialog.
     */
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    private fun typeName(name: String) = rule.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(name) }
    private fun openMenu(log: String, item: Int) {
        rule.waitFor(log)
        // The Menu button is chosen by having the log's text among its ancestors, that is, the
        // card of that log.
        rule.onNode(hasContentDescription("Menu") and hasAnyAncestor(hasText(log))).performClick()
        rule.onNodeWithText(str(item)).performClick()
    }

    @Test
    fun createImportRenameAndDeleteLogs() {
        for (name in listOf("Log A", "Log B")) {
            rule.onNodeWithContentDescription(str(R.string.new_adif_log)).performClick()
            // Create is disabled while the name is empty.
            inDialog(str(R.string.create)).assertIsNotEnabled()
            typeName(name)
            inDialog(str(R.string.create)).performClick()
        }

        val adif = File(rule.activity.cacheDir, "fd.adi").apply {
            // Holds three records. The first is complete, and the second has no CALL and is
            // skipped. The third has a FREQ of 7.074 instead of a BAND, which gives 40m.
            writeText("hdr<EOH><CALL:5>K1ABC<QSO_DATE:8>20240101<TIME_ON:4>1200<BAND:3>20m<EOR>" +
                "<QSO_DATE:8>20240101<TIME_ON:4>1201<BAND:3>20m<EOR><CALL:4>W1AW<QSO_DATE:8>20240101<TIME_ON:4>1202<FREQ:5>7.074<EOR>")
        }
        rule.onNodeWithContentDescription(str(R.string.import_adif)).performClick()
        rule.activity.pickDocument(Uri.fromFile(adif))
        // The name field opens with the file name without its extension.
        rule.onNode(hasText("fd")).assertExists()
        typeName("Field day")
        inDialog(str(R.string.import_adif)).performClick()
        // Quantity 2 picks the plural form, and the 2 imported and 1 skipped fill its
        // placeholders.
        rule.waitFor(rule.activity.resources.getQuantityString(R.plurals.import_result_body, 2, 2, 1))
        inDialog(str(R.string.ok)).performClick()
        // The imported log's card shows its count of two.
        rule.waitFor("2 QSOs")

        openMenu("Log A", R.string.rename)
        typeName("Portable")
        inDialog(str(R.string.rename)).performClick()
        openMenu("Log B", R.string.delete)
        inDialog(str(R.string.delete)).performClick()
        rule.waitFor("Log B", present = false)
        rule.waitFor("Portable")
        rule.onNodeWithText("Log A").assertDoesNotExist()
    }
}
