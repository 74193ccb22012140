package moe.teltario.taffyqsl.ui.logs

import java.time.ZoneId
import moe.teltario.taffyqsl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Band inference and the QSO edit screen's validation rules. */
class QsoRulesTest {
    private val ok = QsoForm(callsign = "ja1abc", date = "2024-03-01", time = "12:34", freq = "14.074", mode = "ft8")

    @Test fun bandFromFrequency() {
        assertEquals(BandCheck("20m", inferred = true), QsoRules.checkBand("", "14.074", true))
        assertEquals(R.string.freq_out_of_band, QsoRules.checkBand("40m", "14.074", true).error)
        assertEquals(R.string.freq_out_of_band, QsoRules.checkBand("", "15.5", true).error)
        assertEquals(R.string.band_or_freq_required, QsoRules.checkBand("", "", true).error)
        assertEquals(BandCheck(""), QsoRules.checkBand("", "", false))
        // An inferred band follows the frequency; a chosen one stays and is then checked.
        val f = QsoRules.withFreq(QsoForm(), "7.03", false)
        assertEquals("40m" to true, f.band to f.bandInferred)
        assertEquals("2m", QsoRules.withFreq(f, "145.9", false).band)
        assertEquals("40m", QsoRules.withFreq(f.copy(bandInferred = false), "145.9", false).band)
    }

    @Test fun editValidation() {
        val (row, errs) = QsoRules.validate(ok, "log", -1, false, "yyyy-MM-dd")
        assertEquals(emptyMap<String, Int>(), errs)
        assertEquals(listOf("JA1ABC", "20m", "FT8", "20240301", "1234"), row!!.run { listOf(callsign, bandName, modeName, dateStr, timeStr) })
        val bad = QsoRules.validate(ok.copy(callsign = "12", time = "25:99", freq = "", rxBand = "2m", rxFreq = "432.1"), "log", -1, false, "yyyy-MM-dd")
        assertNull(bad.first)
        assertEquals(
            mapOf("callsign" to R.string.invalid_callsign_format, "time" to R.string.invalid_time_format,
                "band" to R.string.band_or_freq_required, "rxBand" to R.string.freq_out_of_band),
            bad.second,
        )
        // Local entry is stored in UTC, and shown back in local time.
        val tokyo = ZoneId.of("Asia/Tokyo")
        val local = QsoRules.validate(ok.copy(date = "2024-03-01", time = "0830"), "log", 5, true, "yyyy-MM-dd", tokyo).first!!
        assertEquals("20240229" to "2330", local.dateStr to local.timeStr)
        assertEquals("2024-03-01" to "08:30", QsoRules.toForm(local, true, "yyyy-MM-dd", tokyo).run { date to time })
    }
}
