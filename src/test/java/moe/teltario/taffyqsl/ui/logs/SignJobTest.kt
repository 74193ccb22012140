package moe.teltario.taffyqsl.ui.logs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.QsoFileEntity
import moe.teltario.taffyqsl.data.db.QsoRecordEntity
import moe.teltario.taffyqsl.data.db.StationEntity
import moe.teltario.taffyqsl.data.lotw.LotwClient
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.data.sign.TestKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LotwStandIn

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SignJobTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx get() = rule.activity.application
    private fun s(id: Int, vararg a: Any) = ctx.getString(id, *a)
    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Signs the log named [call] (made on first use: five QSOs, one without band or frequency, one from 2019) with a US
     * station of that call, whose certificate counts QSOs from 2020.
     */
    private fun signLog(call: String, andUpload: Boolean = false) {
        if (CertificateStore(ctx).findByCallsign(call) == null) runBlocking {
            CertificateStore(ctx).import(TestKeys.p12("Test", TestKeys.lotwExt(1, call), TestKeys.lotwExt(2, "2020-01-01")), "password")
            val db = AppDatabase.get(ctx)
            db.stationDao().insert(StationEntity(name = "Home", callSign = call, dxcc = 291, dxccName = "UNITED STATES OF AMERICA",
                grid = "FN31", state = "CT", stateFieldName = "US_STATE", cqZone = "5", ituZone = "8"))
            db.qsoFileDao().insert(QsoFileEntity(call, "Log"))
            fun q(c: String, band: String, date: String = "20240105", freq: String = "") =
                QsoRecordEntity(fileId = call, callsign = c, bandName = band, modeName = "CW", dateStr = date, timeStr = "1200", freq = freq)
            db.qsoRecordDao().insertAll(listOf(q("W1AW", "20m"), q("K2AB", "40m"), q("N3XY", "", freq = "14.025"), q("W4AA", ""),
                q("W5AA", "20m", "20190101")))
        }
        rule.runOnUiThread { rule.activity.setContent { SignLogDialog(call) {} } }
        waitFor("Home ($call)")
        rule.onNodeWithText("Home ($call)").performClick()
        rule.onNodeWithText(s(if (andUpload) R.string.sign_and_upload else R.string.sign)).performClick()
        waitFor(s(R.string.signing_result_total, 5))
    }

    @Test
    fun signsCountsSavesAndFindsDuplicates() {
        signLog("K1TST")
        listOf(R.string.signing_result_signed to 3, R.string.signing_result_invalid to 1, R.string.signing_result_date_filtered to 1)
            .forEach { (id, n) -> rule.onNodeWithText(s(id, n)).assertExists() }
        rule.onNodeWithText(s(R.string.save_tq8)).performClick()
        val out = ByteArrayOutputStream()
        val uri = Uri.parse("content://test/out.tq8").also { shadowOf(ctx.contentResolver).registerOutputStream(it, out) }
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        waitFor(s(R.string.file_saved))
        val store = CertificateStore(ctx)
        val key = store.chain(store.list()[0].alias)[0].publicKey
        val contacts = TestKeys.gunzipRecords(out.toByteArray()).filter { it["REC_TYPE"] == "tCONTACT" }
        assertEquals(3, contacts.count { TestKeys.verify(key, it["SIGNDATA"]!!, it["SIGN_SHA1_RSA"]!!) })
        rule.onNodeWithText(s(R.string.close)).performClick()
        signLog("K1TST")
        rule.onNodeWithText(s(R.string.signing_result_duplicates, 3)).assertExists()
        rule.onNodeWithText(s(R.string.close)).performClick()
        // The Sign log tab signs an ADIF file as read: a record made at another grid is left out
        val adif = Uri.parse("content://test/log.adi")
        shadowOf(ctx.contentResolver).registerInputStream(adif, ("<CALL:4>W6AW<QSO_DATE:8>20240105<TIME_ON:4>1200<BAND:3>20m<MODE:2>CW" +
            "<MY_GRIDSQUARE:4>fn31<EOR><CALL:4>W7AW<QSO_DATE:8>20240105<TIME_ON:4>1200<FREQ:6>14.030<MODE:2>CW<MY_GRIDSQUARE:4>FN42<EOR>").byteInputStream())
        rule.runOnUiThread { rule.activity.setContent { SignAdifTab() } }
        rule.onNodeWithText(s(R.string.select_adif_file)).performClick()
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(adif)) }
        rule.onNodeWithText("Home (K1TST)").performClick()
        rule.onNodeWithText(s(R.string.sign)).performScrollTo().performClick()
        waitFor(s(R.string.signing_result_grid_mismatch, 1))
        rule.onNodeWithText(s(R.string.signing_result_signed, 1)).assertExists()
    }

    @Test
    fun uploadsToTheStandIn() {
        val dir = File(ctx.cacheDir, "lotw")
        val lotw = LotwStandIn.start(dir)
        val settings = SettingsStore(ctx).apply { lotwUrl = lotw.url; offlineMode = true }
        signLog("K2TST", andUpload = true)
        waitFor(s(R.string.upload_error, s(R.string.offline_mode)))
        assertFalse(File(dir, "qsos.tsv").exists())
        settings.apply { offlineMode = false; lotwUrl = LotwStandIn.start(File(ctx.cacheDir, "dead")).apply { stop() }.url }
        rule.onNodeWithText(s(R.string.btn_upload_to_lotw)).performClick()
        waitFor(s(R.string.upload_error, s(R.string.lotw_error_network)))
        settings.lotwUrl = lotw.url
        rule.onNodeWithText(s(R.string.btn_upload_to_lotw)).performClick()
        waitFor("3 QSOs accepted")
        val text = TestKeys.gunzip(ViewModelProvider(rule.activity)[SignViewModel::class.java].result!!.tq8).replace("<CALL:4>W1AW", "<CALL:4>W1AX")
        val tampered = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(text.toByteArray()) } }.toByteArray()
        assertFalse(LotwClient(lotw.url).upload("t.tq8", tampered).accepted)
        lotw.stop()
    }
}
