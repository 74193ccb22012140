/*
 * Builds PKCS#12 files with the JDK keytool and checks what CertificateStore reads from them. The
 * two helpers put the same properties in opposite places, so the store must read both subject
 * attributes and extensions. Each store access builds a new CertificateStore, so listing and
 * lookup go through what was saved.
 */
package moe.teltario.taffyqsl.data.cert

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.LocalDate

/**
 * Prefix of the OIDs that carry the callsign (1), QSO start date (2), QSO end date (3) and DXCC
 * (4).
 */
const val LOTW = "1.3.6.1.4.1.12348.1."

/** A keytool-made PKCS#12 (RSA key, self-signed, 365 days); each "OID=text" of [ext] becomes a UTF8String extension. */
fun testP12(dname: String, password: String, vararg ext: String): File {
    // The empty temp file is deleted so keytool creates a new keystore at that path instead of
    // trying to load an empty file.
    val file = File.createTempFile("cert", ".p12").apply { delete() }
    val cmd = mutableListOf(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA",
        "-dname", dname, "-validity", "365", "-storetype", "PKCS12", "-keystore", file.path, "-storepass", password)
    // Each value goes in as DER bytes in hex: tag 0c, one length byte, then the text's bytes. For
    // example "2020-01-01" becomes 0c:0a followed by ten bytes; a single length byte fits texts
    // under 128 bytes.
    for ((oid, t) in ext.map { it.split("=") }) cmd += listOf("-ext", "$oid=0c:%02x".format(t.length) + t.toByteArray().joinToString("") { ":%02x".format(it) })
    // A nonzero keytool exit makes check throw, so no half-made file is returned.
    check(ProcessBuilder(cmd).start().waitFor() == 0)
    return file
}

/** Callsign and DXCC as subject attributes, QSO dates as extensions. */
fun k1abcP12(password: String) = testP12("CN=Jane Roe,${LOTW}1=K1ABC,${LOTW}4=291,EMAILADDRESS=jane@example.com",
    password, "${LOTW}2=2020-01-01", "${LOTW}3=2030-12-31")

/** Callsign and DXCC as extensions, QSO start date as a subject attribute. */
fun dl1xyzP12(password: String) = testP12("CN=Max Muster,${LOTW}2=2019-05-01", password, "${LOTW}1=DL1XYZ", "${LOTW}4=230")

@RunWith(RobolectricTestRunner::class)
class CertificateStoreTest {
    private val store get() = CertificateStore(ApplicationProvider.getApplicationContext())

    @Test
    fun readsLotwPropertiesFromSubjectAndExtensions() {
        val a = store.import(k1abcP12("secret1").readBytes(), "secret1")
        assertEquals(listOf("K1ABC", 291, "Jane Roe", "Jane Roe", "jane@example.com", LocalDate.of(2020, 1, 1), LocalDate.of(2030, 12, 31)),
            listOf(a.callsign, a.dxcc, a.holderName, a.issuer, a.email, a.qsoStartDate, a.qsoEndDate))
        // keytool's 365-day validity shows as the span from notBefore to notAfter.
        assertEquals(a.notBefore.plusDays(365), a.notAfter)
        assertTrue(a.fingerprint.matches(Regex("([0-9A-F]{2}:){19}[0-9A-F]{2}")))
        val b = store.import(dl1xyzP12("secret2").readBytes(), "secret2")
        // No end date is set for DL1XYZ, so qsoEndDate is null.
        assertEquals(listOf("DL1XYZ", 230, LocalDate.of(2019, 5, 1), null), listOf(b.callsign, b.dxcc, b.qsoStartDate, b.qsoEndDate))
        // Each call reads the store's file afresh, as after a restart.
        assertEquals(listOf("DL1XYZ", "K1ABC"), store.list().map { it.callsign })
        // The lookup matches the lowercase "k1abc" and returns a record equal to the one import
        // gave.
        assertEquals(a, store.findByCallsign("k1abc"))
    }
}
