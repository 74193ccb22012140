/*
 * Checks that ADIF text reads into field maps with uppercase keys. It also checks that records
 * missing a callsign, date or time, or with a frequency in no band, become null, and that writing
 * then reading a QSO gives it back unchanged.
 */
package moe.teltario.taffyqsl.data.adif

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AdifTest {
    @Test
    fun readsFieldsByLengthInAnyCaseAfterTheHeader() {
        // The header before <eoh> is dropped and tag names in any case become uppercase keys. The
        // length 7 keeps "a <b> c" whole despite its brackets, the ":N" type part is ignored, and
        // the last record counts without a closing <eor>.
        val text = "Log <ADIF_VER:5>3.1.4 <eoh>\n<call:6>JA1XYZ<Comment:7>a <b> c<FREQ:6:N>14.074<eor>\n<CALL:4>K1AB <qso_date:8>20240101"
        assertEquals(
            listOf(mapOf("CALL" to "JA1XYZ", "COMMENT" to "a <b> c", "FREQ" to "14.074"), mapOf("CALL" to "K1AB", "QSO_DATE" to "20240101")),
            Adif.parse(text),
        )
        assertEquals(emptyList<Map<String, String>>(), Adif.parse("<EOH>\n<EOR>\n"))
    }

    @Test
    fun skipsRecordsWithoutCallDateTimeOrBand() {
        val full = mapOf("CALL" to "ja1xyz", "QSO_DATE" to "20240101", "TIME_ON" to "1200", "FREQ" to "14.074", "MODE" to "ft8")
        val qso = Adif.toEntity("f", full)!!
        assertEquals(listOf("JA1XYZ", "20m", "FT8"), listOf(qso.callsign, qso.bandName, qso.modeName))
        // Without FREQ the BAND field is used, lowercased from "2M".
        assertEquals("2m", Adif.toEntity("f", full - "FREQ" + ("BAND" to "2M"))?.bandName)
        for (missing in listOf("CALL", "QSO_DATE", "TIME_ON")) assertNull(Adif.toEntity("f", full - missing))
        // 13.5 MHz lies in no band, so the QSO is dropped.
        assertNull(Adif.toEntity("f", full + ("FREQ" to "13.5")))
    }

    @Test
    fun writtenLogReadsBackAsTheSameQsos() {
        val qso = Adif.toEntity("f", mapOf("CALL" to "K1AB", "QSO_DATE" to "20240101", "TIME_ON" to "120030", "BAND" to "70cm", "PROP_MODE" to "SAT", "SAT_NAME" to "AO-91"))!!
        assertEquals(listOf(qso), Adif.parse(Adif.write(listOf(Adif.toRecord(qso)))).map { Adif.toEntity("f", it) })
    }
}
