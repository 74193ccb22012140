/*
 * Drives the log-signing dialog and the ADIF sign tab through Compose under Robolectric and checks
 * the counts the result screen reports. signLog seeds a certificate, a station and a five-QSO file
 * only when no certificate for the callsign exists yet. A second call within one test therefore
 * signs the same records again and reports them as duplicates. The first test signs, saves a .tq8
 * into an in-memory stream, re-signs to see duplicates, then signs an ADIF file whose grids
 * differ. The second walks the upload error paths against a LotwStandIn server before a successful
 * upload.
 */
package moe.teltario.taffyqsl.ui.logs

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.QsoFileEntity
import moe.teltario.taffyqsl.data.db.QsoRecordEntity
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.data.sign.testCert
import moe.teltario.taffyqsl.data.sign.testQso
import moe.teltario.taffyqsl.data.sign.testStation
import moe.teltario.taffyqsl.data.sign.tq8Records
import moe.teltario.taffyqsl.pickDocument
import moe.teltario.taffyqsl.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.LotwStandIn

@RunWith(RobolectricTestRunner::class)
class SignJobTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so rule.activity is read each time a test uses it, after the rule has launched the
     * activity, and not when the test class is constructed.
     */
    private val ctx get() = rule.activity.application
    /**
     * Formats the string resource with its arguments, so the test matches the exact text the UI
     * renders in the current locale.
     */
    private fun s(id: Int, vararg a: Any) = ctx.getString(id, *a)
    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /** Signs the log [call] of five QSOs (one without band or frequency, one from 2019), made on first use. */
    private fun signLog(call: String, andUpload: Boolean = false) {
        // Seeding runs only on the first call for a callsign. The DAO calls run inside runBlocking
        // because this test method does not suspend.
        if (CertificateStore(ctx).findByCallsign(call) == null) runBlocking {
            testCert(call)
            val db = AppDatabase.get(ctx)
            db.stationDao().insert(testStation(call))
            db.qsoFileDao().insert(QsoFileEntity(call, "Log"))
            // By default a CW record at 1200 on 20240105 with an empty frequency; only the
            // callsign and band differ between records unless overridden.
            fun q(c: String, band: String, date: String = "20240105", freq: String = "") =
                QsoRecordEntity(fileId = call, callsign = c, bandName = band, modeName = "CW", dateStr = date, timeStr = "1200", freq = freq)
            // N3XY has a frequency but no band, W4AA has neither, and W5AA is dated 2019. The
            // counts expected later (3 signed, 1 invalid, 1 date-filtered) put W4AA as invalid and
            // W5AA as filtered by date.
            db.qsoRecordDao().insertAll(listOf(q("W1AW", "20m"), q("K2AB", "40m"), q("N3XY", "", freq = "14.025"), q("W4AA", ""),
                q("W5AA", "20m", "20190101")))
        }
        // Puts the dialog alone on screen in place of the activity's normal content, so the test
        // does not navigate to it.
        rule.runOnUiThread { rule.activity.setContent { SignLogDialog(call) {} } }
        // The station option is labelled with its name followed by the callsign in parentheses;
        // the test waits for it to appear before clicking.
        rule.waitFor("Home ($call)")
        click("Home ($call)")
        click(s(if (andUpload) R.string.sign_and_upload else R.string.sign))
        // The total of 5 counts every record whatever its outcome, so seeing it marks the end of
        // signing.
        rule.waitFor(s(R.string.signing_result_total, 5))
    }

    @Test
    fun signsCountsSavesAndFindsDuplicates() {
        signLog("K1TST")
        // 3 + 1 + 1 adds up to the total of 5 that signLog waited for.
        listOf(R.string.signing_result_signed to 3, R.string.signing_result_invalid to 1, R.string.signing_result_date_filtered to 1)
            .forEach { (id, n) -> rule.onNodeWithText(s(id, n)).assertExists() }
        click(s(R.string.save_tq8))
        val out = ByteArrayOutputStream()
        // The output stream is registered for the URI before the document is picked, so the save
        // writes into out instead of a real file.
        rule.activity.pickDocument(Uri.parse("content://test/out.tq8").also { shadowOf(ctx.contentResolver).registerOutputStream(it, out) })
        rule.waitFor(s(R.string.file_saved))
        // Only tCONTACT records are counted, because the file can hold other record types besides
        // the three signed contacts.
        assertEquals(3, tq8Records(out.toByteArray()).count { it["REC_TYPE"] == "tCONTACT" })
        click(s(R.string.close))
        // No new data is seeded this time, so all 3 contacts signed earlier are reported as
        // duplicates.
        signLog("K1TST")
        rule.onNodeWithText(s(R.string.signing_result_duplicates, 3)).assertExists()
        click(s(R.string.close))
        // The Sign log tab signs a file as read: a record made at another grid is left out
        val adif = Uri.parse("content://test/log.adi")
        // One MY_GRIDSQUARE is lowercase and the other is a different square; the wait below
        // expects exactly one of the two to count as a mismatch.
        val records = listOf(testQso("W6AW", "MY_GRIDSQUARE" to "fn31"), testQso("W7AW", "MY_GRIDSQUARE" to "FN42"))
        // Picking this URI yields the ADIF text that Adif.write builds from the two records.
        shadowOf(ctx.contentResolver).registerInputStream(adif, Adif.write(records).byteInputStream())
        rule.runOnUiThread { rule.activity.setContent { SignAdifTab() } }
        click(s(R.string.select_adif_file))
        rule.activity.pickDocument(adif)
        // The K1TST station seeded by signLog earlier in this test is what offers this option.
        click("Home (K1TST)")
        // Scrolled first because the Sign button can lie below the visible part of the tab.
        rule.onNodeWithText(s(R.string.sign)).performScrollTo().performClick()
        rule.waitFor(s(R.string.signing_result_grid_mismatch, 1))
    }

    @Test
    fun uploadsToTheStandIn() {
        val lotw = LotwStandIn.start(File(ctx.cacheDir, "lotw"))
        // The URL belongs to a server that is started and stopped at once, so after offline mode
        // is turned off, uploads reach a closed port.
        val settings = SettingsStore(ctx).apply { lotwUrl = LotwStandIn.start(File(ctx.cacheDir, "dead")).apply { stop() }.url; offlineMode = true }
        signLog("K2TST", andUpload = true)
        // With offlineMode on, the upload error shows the offline-mode text.
        rule.waitFor(s(R.string.upload_error, s(R.string.offline_mode)))
        settings.offlineMode = false
        click(s(R.string.btn_upload_to_lotw))
        // Offline mode is now off, and the closed port yields the network error message.
        rule.waitFor(s(R.string.upload_error, s(R.string.lotw_error_network)))
        settings.lotwUrl = lotw.url
        click(s(R.string.btn_upload_to_lotw))
        // The text is the upload message returned by LotwStandIn, whose count is the number of
        // contacts in the file: the 3 signed ones.
        rule.waitFor("3 QSOs accepted")
        lotw.stop()
    }
}
