package moe.teltario.taffyqsl.ui.logs

import java.time.ZoneId
import moe.teltario.taffyqsl.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Band inference and the QSO edit screen's validation rules. */
class QsoRulesTest {
    @Test fun bandFromFrequency() {
        assertEquals(BandCheck("20m", inferred = true), QsoRules.checkBand("", "14.074", true))
        assertEquals(R.string.freq_out_of_band, QsoRules.checkBand("40m", "14.074", true).error)
        assertEquals(R.string.freq_out_of_band, QsoRules.checkBand("", "15.5", true).error)
        assertEquals(R.string.band_or_freq_required, QsoRules.checkBand("", "", true).error)
        assertEquals(null, QsoRules.checkBand("", "", false).error)
        // An inferred band follows the frequency; a chosen one stays.
        val f = QsoRules.withFreq(QsoForm(), "7.03", false)
        assertEquals("2m", QsoRules.withFreq(f, "145.9", false).band)
        assertEquals("40m", QsoRules.withFreq(f.copy(bandInferred = false), "145.9", false).band)
    }

    @Test fun editValidation() {
        val form = QsoForm(callsign = "12", date = "2024-03-01", time = "25:99", rxBand = "2m", rxFreq = "432.1")
        assertEquals(
            null to mapOf("callsign" to R.string.invalid_callsign_format, "time" to R.string.invalid_time_format,
                "band" to R.string.band_or_freq_required, "rxBand" to R.string.freq_out_of_band),
            QsoRules.validate(form, "log", -1, false, "yyyy-MM-dd"),
        )
        // Local time is stored in UTC and shown back in local time.
        val tokyo = ZoneId.of("Asia/Tokyo")
        val ok = form.copy(callsign = "ja1abc", time = "0830", freq = "14.074", rxBand = "", rxFreq = "")
        val row = QsoRules.validate(ok, "log", -1, true, "yyyy-MM-dd", tokyo).first!!
        assertEquals("JA1ABC 20m 20240229 2330", row.run { "$callsign $bandName $dateStr $timeStr" })
        assertEquals("2024-03-01 08:30", QsoRules.toForm(row, true, "yyyy-MM-dd", tokyo).run { "$date $time" })
    }
}
