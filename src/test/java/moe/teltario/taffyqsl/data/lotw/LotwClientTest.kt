package moe.teltario.taffyqsl.data.lotw

import moe.teltario.taffyqsl.data.cert.testP12
import moe.teltario.taffyqsl.ui.lotw.LotwQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.LotwStandIn
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.file.Files
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.zip.GZIPOutputStream

/** Makes signed .tq8 files for the tests: a keytool-made RSA key and self-signed certificate per callsign. */
object TestTq8 {
    private fun key(call: String): Pair<PrivateKey, X509Certificate> {
        val ks = KeyStore.getInstance("PKCS12").apply { testP12("CN=$call", "secret").inputStream().use { load(it, "secret".toCharArray()) } }
        val alias = ks.aliases().nextElement()
        return ks.getKey(alias, "secret".toCharArray()) as PrivateKey to ks.getCertificate(alias) as X509Certificate
    }

    private fun f(name: String, v: String) = "<$name:${v.length}>$v\n"

    /** Each QSO: worked call, band, mode, date yyyy-MM-dd, time HH:mm:ssZ. */
    fun tq8(call: String, vararg qsos: List<String>, edit: (String) -> String = { it }): ByteArray {
        val (pk, cert) = key(call)
        val text = StringBuilder(f("Rec_Type", "tCERT") + f("CERT_UID", "1") +
            f("CERTIFICATE", Base64.getEncoder().encodeToString(cert.encoded)) + "<eor>\n" +
            f("Rec_Type", "tSTATION") + f("STATION_UID", "1") + f("CERT_UID", "1") + f("CALL", call) + f("DXCC", "291") + "<eor>\n")
        for (q in qsos) {
            val signData = q[1] + q[0] + q[2] + q[3] + q[4]  // the signer's order: BAND, CALL, MODE, QSO_DATE, QSO_TIME
            val sig = Signature.getInstance("SHA1withRSA").run { initSign(pk); update(signData.toByteArray()); sign() }
            text.append(f("Rec_Type", "tCONTACT") + f("STATION_UID", "1") + listOf("CALL", "BAND", "MODE", "QSO_DATE", "QSO_TIME")
                .zip(q).joinToString("") { f(it.first, it.second) } + f("SIGN_SHA1_RSA", Base64.getEncoder().encodeToString(sig)) + "<eor>\n")
        }
        return ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(edit(text.toString()).toByteArray()) } }.toByteArray()
    }
}

class LotwClientTest {
    private val server = LotwStandIn.start(Files.createTempDirectory("lotw").toFile())

    @After fun stop() = server.stop()

    @Test
    fun uploadAcceptsSignedLogAndRejectsChangedOne() {
        val ok = LotwClient(server.url).upload("c.tq8", TestTq8.tq8("N0XYZ", listOf("DL1AA", "20M", "FT8", "2024-05-02", "13:00:00Z")))
        assertTrue(ok.accepted)
        assertEquals("1 QSOs accepted", ok.message)
        val bad = LotwClient(server.url).upload("d.tq8",
            TestTq8.tq8("N0XYZ", listOf("DL1AA", "20M", "FT8", "2024-05-02", "13:00:00Z")) { it.replace("<BAND:3>20M", "<BAND:3>40M") })
        assertFalse(bad.accepted)
        assertTrue(bad.message, bad.message.contains("Bad signature"))
    }

    @Test
    fun queryParameters() {
        assertEquals(
            mapOf("qso_qsl" to "no", "qso_qsldetail" to "yes", "qso_callsign" to "DL1AA", "qso_owncall" to "W1AW",
                "qso_startdate" to "2024-01-01", "qso_enddate" to "2024-02-01"),
            LotwQuery(" dl1aa", "w1aw", LotwQuery.QSL_UPLOADED, "2024-01-01", "2024-02-01", true).params(),
        )
        assertEquals("yes", LotwQuery(qsl = LotwQuery.QSL_CONFIRMED).params()["qso_qsl"])
        val recs = listOf(mapOf("CALL" to "A", "QSL_RCVD" to "Y"), mapOf("CALL" to "B", "QSL_RCVD" to "N"))
        assertEquals(listOf("B"), LotwQuery(qsl = LotwQuery.QSL_UPLOADED).filter(recs).map { it["CALL"] })
    }

    @Test
    fun answersAndErrorPaths() {
        val up = LotwClient.parseUploadAnswer("<html><!-- .UPL.  rejected -->\n<!-- .UPLMESSAGE. Bad file -->")
        assertEquals(LotwUploadResult(false, "Bad file"), up)
        assertThrows(LotwServerException::class.java) { LotwClient.parseUploadAnswer("<html>Maintenance</html>") }
        assertEquals(listOf(mapOf("CALL" to "K1ABC", "QSL_RCVD" to "Y")),
            LotwClient.parseReport("ARRL Logbook of the World Status Report\n<eoh>\n<call:5>K1ABC<QSL_RCVD:1>Y<eor>\n"))
        assertThrows(LotwServerException::class.java) { LotwClient.parseReport("Service unavailable") }
        assertThrows(LotwServerException::class.java) { LotwClient(server.url + "/nothing").report("w1aw", "pw", emptyMap()) }
        val stopped = LotwStandIn.start(Files.createTempDirectory("x").toFile()).run { url.also { stop() } }
        assertThrows(IOException::class.java) { LotwClient(stopped).upload("a.tq8", byteArrayOf(1)) }
    }
}
