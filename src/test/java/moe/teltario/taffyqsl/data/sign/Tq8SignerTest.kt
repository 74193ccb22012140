package moe.teltario.taffyqsl.data.sign

import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayInputStream
import java.io.File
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
import org.robolectric.annotation.Config

/** A test key pair and self-signed certificate made by the JDK's keytool, as a PKCS#12 file. */
object TestKeys {
    /** keytool's -ext value for the LoTW extension 1.3.6.1.4.1.12348.1.[n] holding [text] as a UTF8String. */
    fun lotwExt(n: Int, text: String) = "1.3.6.1.4.1.12348.1.$n=0c%02x".format(text.length) + text.toByteArray().joinToString("") { "%02x".format(it) }

    fun p12(cn: String, vararg ext: String, password: String = "password"): ByteArray {
        val f = File.createTempFile("test", ".p12").apply { delete() }
        val cmd = listOf("${System.getProperty("java.home")}/bin/keytool", "-genkeypair", "-alias", "k", "-keyalg", "RSA",
            "-keysize", "2048", "-dname", "CN=$cn", "-validity", "3650", "-storetype", "PKCS12", "-keystore", f.path,
            "-storepass", password, "-keypass", password) + ext.flatMap { listOf("-ext", it) }
        check(ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor() == 0)
        return f.readBytes().also { f.delete() }
    }

    fun load(p12: ByteArray, password: String = "password"): Pair<X509Certificate, PrivateKey> =
        KeyStore.getInstance("PKCS12").run {
            load(ByteArrayInputStream(p12), password.toCharArray())
            getCertificate("k") as X509Certificate to getKey("k", password.toCharArray()) as PrivateKey
        }

    fun verify(key: PublicKey, data: String, sig: String) = Signature.getInstance("SHA1withRSA").run {
        initVerify(key); update(data.toByteArray()); verify(Base64.getDecoder().decode(sig))
    }

    fun gunzip(tq8: ByteArray) = GZIPInputStream(ByteArrayInputStream(tq8)).readBytes().toString(Charsets.UTF_8)

    fun gunzipRecords(tq8: ByteArray): List<Map<String, String>> = Adif.parse(gunzip(tq8))
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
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
        val (cert, key) = TestKeys.load(TestKeys.p12("K1TST"))
        val signer = Tq8Signer(StationData.get(ctx), AppDatabase.get(ctx).duplicateQsoDao())
        val records = listOf(
            qso("W1AW"), qso("W1AW"), // the second is a duplicate within the batch
            qso("K2AB", "20240106", "BAND" to "", "FREQ" to "7.030"), // band from the frequency
            qso("N4XY", "20240107", "MY_GRIDSQUARE" to "FN42"),
            qso("W5AA", "20240107", "MODE" to "NOSUCHMODE"), qso("W6AA", "20240107", "SAT_NAME" to "NOSUCHSAT"),
            qso("W7AA", "20240107", "BAND" to "13m"), qso("W8AA", "2024010"),
            qso("W9AA", "20231231"), qso("W0AA", "20260101"), // before the chosen start; after the cert's QSO end
        )
        val r = signer.sign(records, station, info, cert, key, from = LocalDate.of(2024, 1, 1))
        assertEquals(listOf(10, 2, 1, 4, 2, 1), listOf(r.total, r.signed, r.duplicates, r.invalid, r.dateFiltered, r.gridMismatch))

        val contacts = TestKeys.gunzipRecords(r.tq8).filter { it["REC_TYPE"] == "tCONTACT" }
        assertEquals(listOf("W1AW", "K2AB"), contacts.map { it["CALL"] })
        for (c in contacts) {
            assertTrue(TestKeys.verify(cert.publicKey, c["SIGNDATA"]!!, c["SIGN_SHA1_RSA"]!!))
            assertFalse(TestKeys.verify(cert.publicKey, c["SIGNDATA"]!!.replace("2024-01", "2024-02"), c["SIGN_SHA1_RSA"]!!))
        }
    }
}
