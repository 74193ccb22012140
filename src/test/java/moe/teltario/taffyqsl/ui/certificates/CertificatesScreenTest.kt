package moe.teltario.taffyqsl.ui.certificates

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.cert.dl1xyzP12
import moe.teltario.taffyqsl.data.cert.k1abcP12
import moe.teltario.taffyqsl.data.config.StationData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CertificatesScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun str(id: Int) = rule.activity.getString(id)
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Answers the document picker the screen just opened with [uri]. */
    private fun pick(uri: Uri) {
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
    }

    private fun import(file: File, password: String) {
        rule.onNodeWithContentDescription(str(R.string.cert_import)).performClick()
        pick(Uri.fromFile(file))
        rule.onNodeWithText(str(R.string.password)).performTextInput(password)
        rule.onNodeWithText(str(R.string.ok)).performClick()
    }

    @Test
    fun importShowExportDelete() {
        rule.onNodeWithText(str(R.string.nav_certificates)).performClick()
        rule.onNodeWithText(str(R.string.no_certificates)).assertExists()
        val k1abc = k1abcP12("secret1")
        import(k1abc, "secret1")
        waitFor("K1ABC")
        import(dl1xyzP12("secret2"), "secret2")
        waitFor("DL1XYZ")
        import(k1abc, "wrong")
        waitFor(str(R.string.cert_import_failed))

        rule.onNodeWithText("K1ABC").performClick()
        rule.onAllNodesWithText(StationData.get(rule.activity).entity(291)!!.name).assertCountEquals(2) // card and sheet
        rule.onNodeWithText("2020-01-01 – 2030-12-31").assertExists()
        rule.onNodeWithText(str(R.string.export)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.password)).performTextInput("new1")
        rule.onNodeWithText(str(R.string.confirm_password)).performTextInput("new2")
        rule.onNodeWithText(str(R.string.passwords_donot_match)).assertExists()
        rule.onNodeWithText(str(R.string.export)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.confirm_password)).performTextReplacement("new1")
        rule.onNodeWithText(str(R.string.export)).performClick()
        val exported = ByteArrayOutputStream()
        val uri = Uri.parse("content://docs/export.p12")
        shadowOf(rule.activity.contentResolver).registerOutputStream(uri, exported)
        rule.mainClock.advanceTimeBy(5_000) // lets the import-failed snackbar go
        pick(uri)
        waitFor(str(R.string.cert_export_success))
        // The exported file imports again under its new password.
        assertEquals("K1ABC", CertificateStore(rule.activity).import(exported.toByteArray(), "new1").callsign)

        rule.onNodeWithText("DL1XYZ").performClick()
        rule.onNodeWithText(str(R.string.delete)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.delete)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("DL1XYZ").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("K1ABC"), CertificateStore(rule.activity).list().map { it.callsign })
    }
}
