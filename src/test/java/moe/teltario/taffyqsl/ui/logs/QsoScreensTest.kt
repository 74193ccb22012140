/*
 * Exercises QSO add, edit, delete and export, and the quick add sheet, on a log put straight into
 * the database. Each test first opens that log, then works the screens by their visible labels.
 * The rows and count getters read the database afresh each time, so assertions see what the
 * screens saved. The delete and export steps rely on the list order, and on the app's written ADIF
 * reading back through Adif.
 */
package moe.teltario.taffyqsl.ui.logs

import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.pickDocument
import moe.teltario.taffyqsl.waitFor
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

/** The QSO list / edit and quick add jobs, driven through the screens from a log opened in the Logs tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class QsoScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Lazy, because rule.activity exists only once the rule has started the activity.
     */
    private val db by lazy { AppDatabase.get(rule.activity) }
    private val rows get() = runBlocking { db.qsoRecordDao().getByFile("log1") }
    /**
     * single() holds because openLog adds the only log.
     */
    private val count get() = runBlocking { db.qsoFileDao().getAll() }.single().qsoCount

    private fun on(text: String) = rule.onNodeWithText(text)

    private fun openLog() {
        runBlocking { db.qsoFileDao().insert(QsoFileEntity("log1", "Field day")) }
        rule.waitFor("Field day")
        on("Field day").performClick()
        rule.waitFor("No QSOs in this log")
    }

    private fun add(call: String, time: String, freq: String) {
        rule.onNodeWithContentDescription("Add QSO manually").performClick()
        on("Callsign").performTextInput(call)
        // Replacement rather than input, so whatever the field already holds is overwritten.
        on("Time (UTC)").performTextReplacement(time)
        on("Frequency (MHz)").performTextInput(freq)
    }

    private fun save(shown: String) {
        on("Save").performClick()
        // The form is closed once its Callsign label is gone; only then is the list checked for
        // the new text.
        rule.waitFor("Callsign", present = false)
        rule.waitFor(shown)
    }

    @Test fun qsosAddedEditedDeletedAndExported() {
        openLog()
        add("JA1ABC", "25:99", "14.074")
        // 14.074 MHz shows the inferred band before saving.
        on("Band inferred from frequency: 20m").assertExists()
        on("Save").performClick()
        on("Invalid date or time (HH:MM)").assertExists()
        on("Time (UTC)").performTextReplacement("1234")
        save("JA1ABC")
        add("W1AW", "0930", "7.030")
        save("W1AW")
        on("W1AW").performClick()
        // Waits until the edit form has loaded W1AW into a text field before changing it.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("W1AW") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        on("Frequency (MHz)").performTextReplacement("14.074")
        on("Save").performClick()
        // The edited QSO keeps its 40m band, so 14.074 MHz is refused rather than changing the
        // band.
        on("Frequency is outside the band 40m").assertExists()
        on("Frequency (MHz)").performTextReplacement("7.074")
        save("7.074 MHz")
        // Index 0 is W1AW because 09:30 sorts before 12:34.
        rule.onAllNodesWithContentDescription("Delete")[0].performClick() // W1AW, 09:30
        on("Delete").performClick()
        // waitForIdle inside the condition lets the delete finish before the count is read.
        rule.waitUntil(5000) { rule.waitForIdle(); count == 1 }
        // The exported ADIF reads back as the same QSOs.
        val uri = Uri.parse("content://picked/log.adi")
        // The stream is registered on the resolver before the picker is answered, so the exported
        // file lands in out.
        val out = ByteArrayOutputStream().also { shadowOf(rule.activity.application.contentResolver).registerOutputStream(uri, it) }
        rule.onNodeWithContentDescription("Export ADIF").performClick()
        rule.activity.pickDocument(uri)
        rule.waitFor("File saved")
        // Ids are zeroed on the rows, since entities made from parsed ADIF carry id 0.
        assertEquals(rows.map { it.copy(id = 0) }, Adif.parse(out.toString()).map { Adif.toEntity("log1", it) })
        assertEquals("JA1ABC 20m", rows.single().run { "$callsign $bandName" })
    }

    @Test fun quickAddSavesTheValidLines() {
        openLog()
        rule.onNodeWithContentDescription("Quick add").performClick()
        // Five lines: one QSO; two callsigns sharing 09:30, 7.030 and CW; a satellite QSO; one
        // with an extra time that is ignored; and one with no time, which is left out. That gives
        // 1+2+1+1 = 5 valid QSOs.
        rule.onNode(hasSetTextAction()).performTextInput(
            "JA1ABC 1234 14.074 FT8\nW1AW K2ABC 0930 7.030 CW\nAO-91 N0CALL 2015\nOH2ABC 1200 1300 21.074 FT8\nDL1XYZ 14.200 SSB",
        )
        on("⚠ Ignored: 1300").assertExists()
        on("⚠ No time").assertExists()
        on("Save valid (5)").performClick()
        rule.waitFor("5 QSOs saved")
        on("N0CALL").assertExists()
        // Rows come back ordered by time. The AO-91 QSO gets 70cm and FM from the satellite, and
        // only it has a satellite name.
        assertEquals(
            listOf("W1AW 40m CW 0930 ", "K2ABC 40m CW 0930 ", "OH2ABC 15m FT8 1200 ", "JA1ABC 20m FT8 1234 ", "N0CALL 70cm FM 2015 AO-91"),
            rows.map { "${it.callsign} ${it.bandName} ${it.modeName} ${it.timeStr} ${it.satName}" },
        )
        assertEquals(5, count)
    }
}
