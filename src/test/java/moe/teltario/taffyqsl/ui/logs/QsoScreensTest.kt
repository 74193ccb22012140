package moe.teltario.taffyqsl.ui.logs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.QsoFileEntity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The QSO list / edit and quick add jobs, driven through the app's screens from a log opened in the Logs tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class QsoScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val db by lazy { AppDatabase.get(rule.activity) }
    private val rows get() = runBlocking { db.qsoRecordDao().getByFile("log1") }

    private fun waitFor(text: String) = waitFor(hasText(text))
    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(5000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    private fun saveToList() {
        rule.onNodeWithText("Save").performClick()
        waitFor(hasContentDescription("Add QSO manually"))
    }

    private fun openLog() {
        runBlocking { db.qsoFileDao().insert(QsoFileEntity("log1", "Field day")) }
        waitFor("Field day")
        rule.onNodeWithText("Field day").performClick()
        waitFor("No QSOs in this log")
    }

    private fun field(label: String) = rule.onNodeWithText(label)

    @Test fun qsosAddedEditedDeletedAndExported() {
        openLog()
        rule.onNodeWithContentDescription("Add QSO manually").performClick()
        field("Callsign").performTextInput("JA1ABC")
        field("Time (UTC)").performTextReplacement("25:99")
        field("Frequency (MHz)").performTextInput("14.074")
        field("Band inferred from frequency: 20m").assertExists()
        rule.onNodeWithText("Save").performClick()
        field("Invalid date or time (HH:MM)").assertExists()
        field("Time (UTC)").performTextReplacement("1234")
        saveToList()
        rule.onNodeWithContentDescription("Add QSO manually").performClick()
        field("Callsign").performTextInput("W1AW")
        field("Time (UTC)").performTextReplacement("0930")
        field("Frequency (MHz)").performTextInput("7.030")
        saveToList()
        // Edit W1AW: a frequency outside its band (40m) is refused, then the callsign changes.
        rule.onNodeWithText("W1AW").performClick()
        waitFor(hasText("W1AW").and(hasSetTextAction()))
        field("Frequency (MHz)").performTextReplacement("14.074")
        rule.onNodeWithText("Save").performClick()
        field("Frequency is outside the band 40m").assertExists()
        field("Frequency (MHz)").performTextReplacement("7.074")
        field("Callsign").performTextReplacement("K2ABC")
        saveToList()
        // Delete the first card (K2ABC, 09:30).
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(5000) { rule.waitForIdle(); runBlocking { db.qsoFileDao().getAll() }.single().qsoCount == 1 }
        // Export to a file the picker hands back; the ADIF reads back as the same QSOs.
        val uri = Uri.parse("content://picked/log.adi")
        val out = ByteArrayOutputStream().also { shadowOf(rule.activity.application.contentResolver).registerOutputStream(uri, it) }
        rule.onNodeWithContentDescription("Export ADIF").performClick()
        val request = shadowOf(rule.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        shadowOf(rule.activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        waitFor("File saved")
        assertEquals(rows.map { it.copy(id = 0) }, Adif.parse(out.toString()).map { Adif.toEntity("log1", it) })
        assertEquals("JA1ABC 20m", rows.single().run { "$callsign $bandName" })
    }

    @Test fun quickAddSavesTheValidLines() {
        openLog()
        rule.onNodeWithContentDescription("Quick add").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(
            "JA1ABC 1234 14.074 FT8\nW1AW K2ABC 0930 7.030 CW\nAO-91 N0CALL 2015\nOH2ABC 1200 1300 21.074 FT8\nDL1XYZ 14.200 SSB",
        )
        rule.onNodeWithText("⚠ Ignored: 1300").assertExists()
        rule.onNodeWithText("⚠ No time").assertExists()
        rule.onNodeWithText("1 invalid QSO will be skipped").assertExists()
        rule.onNodeWithText("Save valid (5)").performClick()
        waitFor("5 QSOs saved")
        rule.onNodeWithText("N0CALL").assertExists()
        assertEquals(
            listOf("W1AW 40m CW 0930 ", "K2ABC 40m CW 0930 ", "OH2ABC 15m FT8 1200 ", "JA1ABC 20m FT8 1234 ", "N0CALL 70cm FM 2015 AO-91"),
            rows.map { "${it.callsign} ${it.bandName} ${it.modeName} ${it.timeStr} ${it.satName}" },
        )
        assertEquals(5, runBlocking { db.qsoFileDao().getAll() }.single().qsoCount)
    }
}
