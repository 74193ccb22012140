package moe.teltario.taffyqsl.data.lotw

import moe.teltario.taffyqsl.data.sign.testQso
import moe.teltario.taffyqsl.data.sign.testSign
import moe.teltario.taffyqsl.ui.lotw.LotwQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LotwStandIn
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class LotwClientTest {
    @Test
    fun queryParameters() {
        // The callsigns are trimmed and uppercased. QSL_UPLOADED sends qso_qsl "no", and the last
        // argument true sends qso_qsldetail "yes".
        assertEquals(
            mapOf("qso_qsl" to "no", "qso_qsldetail" to "yes", "qso_callsign" to "DL1AA", "qso_owncall" to "W1AW",
                "qso_startdate" to "2024-01-01", "qso_enddate" to "2024-02-01"),
            LotwQuery(" dl1aa", "w1aw", LotwQuery.QSL_UPLOADED, "2024-01-01", "2024-02-01", true).params(),
        )
        assertEquals("yes", LotwQuery(qsl = LotwQuery.QSL_CONFIRMED).params()["qso_qsl"])
        val recs = listOf(mapOf("CALL" to "A", "QSL_RCVD" to "Y"), mapOf("CALL" to "B", "QSL_RCVD" to "N"))
        // With QSL_UPLOADED, only records whose QSL_RCVD is not "Y" are kept.
        assertEquals(listOf("B"), LotwQuery(qsl = LotwQuery.QSL_UPLOADED).filter(recs).map { it["CALL"] })
    }

    @Test
    fun answersAndErrorPaths() {
        val server = LotwStandIn.start(Files.createTempDirectory("lotw").toFile())
        // A really signed file is unzipped so that one callsign can be changed and the text zipped
        // again. The signature then no longer matches.
        val text = GZIPInputStream(testSign("N0XYZ", testQso("DL1AA")).tq8.inputStream()).reader().readText()
        val changed = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(text.replace("DL1AA", "DL1AB").toByteArray()) } }
        val bad = LotwClient(server.url).upload("d.tq8", changed.toByteArray())
        assertTrue(bad.message, !bad.accepted && bad.message.contains("Bad signature"))
        assertThrows(LotwServerException::class.java) { LotwClient.parseUploadAnswer("<html>Maintenance</html>") }
        assertThrows(LotwServerException::class.java) { LotwClient.parseReport("Service unavailable") }
        assertThrows(LotwServerException::class.java) { LotwClient(server.url + "/nothing").report("w1aw", "pw", emptyMap()) }
        server.stop()
    }
}
