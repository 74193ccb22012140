package moe.teltario.taffyqsl.data.sign

import androidx.test.core.app.ApplicationProvider
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.time.LocalDate
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.cert.testP12
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.StationEntity
import moe.teltario.taffyqsl.domain.model.CertInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SHA1withRSA check of a contact's base64 signature over its sign data. */
fun verifySig(key: PublicKey, data: String, sig: String) = Signature.getInstance("SHA1withRSA").run {
    initVerify(key); update(data.toByteArray()); verify(Base64.getDecoder().decode(sig))
}

fun tq8Records(tq8: ByteArray) = Adif.parse(GZIPInputStream(tq8.inputStream()).readBytes().toString(Charsets.UTF_8))

@RunWith(RobolectricTestRunner::class)
class Tq8SignerTest {
    private val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val station = StationEntity(name = "Home", callSign = "K1TST", dxcc = 291, dxccName = "UNITED STATES OF AMERICA",
        grid = "FN31", state = "CT", stateFieldName = "US_STATE", cqZone = "5", ituZone = "8")
    private val info = CertInfo("k", "K1TST", 291, "Test", "Test", "1", "", LocalDate.of(2020, 1, 1), LocalDate.of(2030, 1, 1),
        LocalDate.of(2020, 1, 1), LocalDate.of(2025, 12, 31), "")
    private fun qso(call: String, date: String = "20240105", vararg more: Pair<String, String>) =
        mapOf("CALL" to call, "QSO_DATE" to date, "TIME_ON" to "1200", "BAND" to "20m", "MODE" to "CW") + more

    @Test
    fun countsEachRuleAndSignsVerifiably() = runBlocking {
        val ks = KeyStore.getInstance("PKCS12").apply { testP12("CN=K1TST", "secret").inputStream().use { load(it, "secret".toCharArray()) } }
        val alias = ks.aliases().nextElement()
        val cert = ks.getCertificate(alias) as X509Certificate
        val signer = Tq8Signer(StationData.get(ctx), AppDatabase.get(ctx).duplicateQsoDao())
        val records = listOf(
            qso("W1AW"), qso("W1AW"), // the second is a duplicate within the batch
            qso("K2AB", "20240106", "BAND" to "", "FREQ" to "7.030"), // band from the frequency
            qso("N4XY", "20240107", "MY_GRIDSQUARE" to "FN42"),
            qso("W5AA", "20240107", "MODE" to "NOSUCHMODE"), qso("W6AA", "20240107", "SAT_NAME" to "NOSUCHSAT"),
            qso("W7AA", "20240107", "BAND" to "13m"), qso("W8AA", "2024010"),
            qso("W9AA", "20231231"), qso("W0AA", "20260101"), // before the chosen start; after the cert's QSO end
        )
        val r = signer.sign(records, station, info, cert, ks.getKey(alias, "secret".toCharArray()) as PrivateKey, from = LocalDate.of(2024, 1, 1))
        assertEquals(listOf(10, 2, 1, 4, 2, 1), listOf(r.total, r.signed, r.duplicates, r.invalid, r.dateFiltered, r.gridMismatch))
        val contacts = tq8Records(r.tq8).filter { it["REC_TYPE"] == "tCONTACT" }
        assertEquals(listOf("W1AW", "K2AB"), contacts.map { it["CALL"] })
        for (c in contacts) {
            assertTrue(verifySig(cert.publicKey, c["SIGNDATA"]!!, c["SIGN_SHA1_RSA"]!!))
            assertFalse(verifySig(cert.publicKey, c["SIGNDATA"]!!.replace("2024-01", "2024-02"), c["SIGN_SHA1_RSA"]!!))
        }
    }
}
