/*
 * Drives the Certificates tab through import, detail, export and delete. It answers the document
 * picker through Robolectric and checks the results in the CertificateStore. The import helper
 * shows the order needed: tap import, answer the picker, then type the password and confirm.
 */
package moe.teltario.taffyqsl.ui.certificates

import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.pickDocument
import moe.teltario.taffyqsl.waitFor
import moe.teltario.taffyqsl.data.cert.*
import moe.teltario.taffyqsl.data.config.StationData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CertificatesScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Finds a node by the text of a string resource.
     */
    private fun node(id: Int) = rule.onNodeWithText(rule.activity.getString(id))

    private fun import(file: File, password: String) {
        rule.onNodeWithContentDescription(rule.activity.getString(R.string.cert_import)).performClick()
        rule.activity.pickDocument(Uri.fromFile(file))
        node(R.string.password).performTextInput(password)
        node(R.string.ok).performClick()
    }

    @Test
    fun importShowExportDelete() {
        node(R.string.nav_certificates).performClick()
        node(R.string.no_certificates).assertExists()
        val k1abc = k1abcP12("secret1")
        import(k1abc, "secret1")
        rule.waitFor("K1ABC")
        import(dl1xyzP12("secret2"), "secret2")
        rule.waitFor("DL1XYZ")
        import(k1abc, "wrong")
        rule.waitFor(rule.activity.getString(R.string.cert_import_failed))

        rule.onNodeWithText("K1ABC").performClick()
        // 291 is the DXCC in K1ABC's certificate; its entity name shows once on the card and once
        // on the opened sheet.
        rule.onAllNodesWithText(StationData.get(rule.activity).entity(291)!!.name).assertCountEquals(2) // card and sheet
        // The range shown comes from the certificate's QSO start and end dates.
        rule.onNodeWithText("2020-01-01 – 2030-12-31").assertExists()
        node(R.string.export).performScrollTo().performClick()
        node(R.string.password).performTextInput("new1")
        node(R.string.confirm_password).performTextInput("new2")
        node(R.string.passwords_donot_match).assertExists()
        // Export stays disabled while the two passwords differ.
        node(R.string.export).assertIsNotEnabled()
        node(R.string.confirm_password).performTextReplacement("new1")
        node(R.string.export).performClick()
        val exported = ByteArrayOutputStream()
        val uri = Uri.parse("content://docs/export.p12")
        // The stream is registered before the picker is answered, so what the app writes to that
        // uri lands in exported.
        shadowOf(rule.activity.contentResolver).registerOutputStream(uri, exported)
        rule.mainClock.advanceTimeBy(5_000) // lets the import-failed snackbar go
        rule.activity.pickDocument(uri)
        rule.waitFor(rule.activity.getString(R.string.cert_export_success))
        // Importing the written bytes with new1 shows the export was locked with the new password.
        assertEquals("K1ABC", CertificateStore(rule.activity).import(exported.toByteArray(), "new1").callsign)

        rule.onNodeWithText("DL1XYZ").performClick()
        // The first Delete opens a confirmation and the second confirms it.
        node(R.string.delete).performScrollTo().performClick()
        node(R.string.delete).performClick()
        rule.waitFor("DL1XYZ", present = false)
        assertEquals(listOf("K1ABC"), CertificateStore(rule.activity).list().map { it.callsign })
    }
}
