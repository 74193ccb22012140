/*
 * Signs QSOs into a gzipped tq8 and checks both the count for each rule and the signature. testQso
 * makes a 2024-01-05 20m CW record with overrides, and testCert imports or reuses a certificate
 * for the callsign. testSign passes the records, a fixed station in DXCC 291, that certificate,
 * the first chain entry and the private key to Tq8Signer.
 */
package moe.teltario.taffyqsl.data.sign

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.security.Signature
import java.time.LocalDate
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.cert.LOTW
import moe.teltario.taffyqsl.data.cert.testP12
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.StationEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A tq8 is gzip over ADIF text, so the records read back with the app's own parser.
 */
fun tq8Records(tq8: ByteArray) = Adif.parse(GZIPInputStream(tq8.inputStream()).reader().readText())

fun testStation(call: String) = StationEntity(name = "Home", callSign = call, dxcc = 291, dxccName = "USA",
    grid = "FN31", state = "CT", stateFieldName = "US_STATE", cqZone = "5", ituZone = "8")

/** A certificate of [call] for QSOs of 2020 to 2025 in the app's store, imported on first use. */
fun testCert(call: String) = CertificateStore(ApplicationProvider.getApplicationContext()).run {
    // Looking up first makes repeated calls reuse one certificate instead of importing a new one
    // each time.
    findByCallsign(call) ?: import(testP12("CN=Test", "secret", "${LOTW}1=$call", "${LOTW}2=2020-01-01", "${LOTW}3=2025-12-31").readBytes(), "secret")
}

fun testQso(call: String, vararg more: Pair<String, String>) =
    mapOf("CALL" to call, "QSO_DATE" to "20240105", "TIME_ON" to "1200", "BAND" to "20m", "MODE" to "CW") + more

fun testSign(call: String, vararg records: Map<String, String>, from: LocalDate? = null) = runBlocking {
    val ctx = ApplicationProvider.getApplicationContext<Application>()
    val cert = testCert(call)
    val store = CertificateStore(ctx)
    Tq8Signer(StationData.get(ctx), AppDatabase.get(ctx).duplicateQsoDao())
        .sign(records.toList(), testStation(call), cert, store.chain(cert.alias)[0], store.privateKey(cert.alias), from)
}

@RunWith(RobolectricTestRunner::class)
class Tq8SignerTest {
    @Test
    fun countsEachRuleAndSignsVerifiably() {
        val r = testSign("K1TST",
            testQso("W1AW"), testQso("W1AW"), // the second is a duplicate within the batch
            testQso("W5AA", "MODE" to "NOSUCHMODE"), testQso("W6AA", "SAT_NAME" to "NOSUCHSAT"), testQso("W7AA", "BAND" to "13m"),
            testQso("W9AA", "QSO_DATE" to "20231231"), testQso("W0AA", "QSO_DATE" to "20260101"), // before the chosen start; after the cert's end
            from = LocalDate.of(2024, 1, 1),
        )
        // Of the 7 records, the first W1AW is signed and the second is its duplicate. The unknown
        // mode, the unknown satellite and the 13m band are invalid, and the two dates outside from
        // and the certificate's end are filtered: 1+1+3+2 = 7.
        assertEquals(listOf(7, 1, 1, 3, 2), listOf(r.total, r.signed, r.duplicates, r.invalid, r.dateFiltered))
        val contact = tq8Records(r.tq8).single { it["REC_TYPE"] == "tCONTACT" }
        val key = CertificateStore(ApplicationProvider.getApplicationContext()).run { chain(testCert("K1TST").alias)[0].publicKey }
        // SIGN_SHA1_RSA is the Base64 SHA1withRSA signature over the SIGNDATA text, checked here
        // with the public key of the first chain certificate.
        fun verifies(data: String) = Signature.getInstance("SHA1withRSA").run {
            initVerify(key); update(data.toByteArray()); verify(Base64.getDecoder().decode(contact["SIGN_SHA1_RSA"]))
        }
        assertTrue(verifies(contact.getValue("SIGNDATA")))
        // Changing one callsign in the signed text must make the check fail.
        assertFalse(verifies(contact.getValue("SIGNDATA").replace("W1AW", "W1AX")))
    }
}
