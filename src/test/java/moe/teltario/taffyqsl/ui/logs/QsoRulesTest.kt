/*
 * Checks QsoRules and QuickAddParser without any screen. It covers the band found from a
 * frequency, field errors, time zone conversion, token kinds, and how repeated or ambiguous tokens
 * in one quick add line are handled.
 */
package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.config.Satellites
import org.junit.Assert.assertEquals
import org.junit.Test

/** Band inference and edit validation; the quick add tokenizer's classification and ambiguity rules. */
class QsoRulesTest {
    @Test fun bandFromFrequency() {
        // With no band given, 15.5 MHz falls in no band, so the frequency gets the out-of-band
        // error.
        assertEquals(R.string.freq_out_of_band, QsoRules.checkBand("", "15.5", true).error)
        // An inferred band follows the frequency; a chosen one stays.
        val f = QsoRules.withFreq(QsoForm(), "7.03", false)
        assertEquals("2m", QsoRules.withFreq(f, "145.9", false).band)
        assertEquals("40m", QsoRules.withFreq(f.copy(bandInferred = false), "145.9", false).band)
    }

    @Test fun editValidation() {
        val form = QsoForm(callsign = "12", date = "2024-03-01", time = "25:99", rxBand = "2m", rxFreq = "432.1")
        // "12" is not a callsign, 25:99 is no time, neither band nor frequency is set, and 432.1
        // MHz lies outside 2m. With errors present, the QSO side of the pair is null.
        assertEquals(
            null to mapOf("callsign" to R.string.invalid_callsign_format, "time" to R.string.invalid_time_format,
                "band" to R.string.band_or_freq_required, "rxBand" to R.string.freq_out_of_band),
            QsoRules.validate(form, "log", -1, false, "yyyy-MM-dd"),
        )
        // Local time is stored in UTC and shown back in local time.
        val tokyo = ZoneId.of("Asia/Tokyo")
        val ok = form.copy(callsign = "ja1abc", time = "0830", freq = "14.074", rxBand = "", rxFreq = "")
        // At UTC+9, 08:30 on 2024-03-01 is 23:30 UTC on 2024-02-29, a leap day; 14.074 MHz gives
        // 20m.
        val row = QsoRules.validate(ok, "log", -1, true, "yyyy-MM-dd", tokyo).first!!
        assertEquals("JA1ABC 20m 20240229 2330", row.run { "$callsign $bandName $dateStr $timeStr" })
        assertEquals("2024-03-01 08:30", QsoRules.toForm(row, true, "yyyy-MM-dd", tokyo).run { "$date $time" })
    }

    @Test fun tokenClassification() {
        // fox-1b resolves to the same satellite entry as AO-91, and 14.5 MHz lies in no band, so
        // it is Unknown.
        assertEquals(
            listOf(TokenKind.Callsign("DL1XYZ"), TokenKind.Satellite(Satellites.find("AO-91")!!), TokenKind.Date(LocalDate.of(2024, 1, 2)),
                TokenKind.Time(LocalTime.of(9, 30)), TokenKind.Frequency(14.074), TokenKind.Mode("FT4"), TokenKind.Unknown),
            "dl1xyz fox-1b 20240102 09:30 14.074 ft4 14.5".split(" ").map { QuickAddParser.classify(it).kind },
        )
    }

    @Test fun duplicatesAndAmbiguity() {
        // 2315 is 23:15 or 2315 MHz (13cm): read as the time, with the frequency as the other reading.
        assertEquals(
            ParsedToken("2315", TokenKind.Time(LocalTime.of(23, 15)), isAmbiguous = true, altReplacement = "2315.000"),
            QuickAddParser.classify("2315"),
        )
        // The altReplacement text classifies as the frequency, so swapping it in picks the other
        // reading.
        assertEquals(TokenKind.Frequency(2315.0), QuickAddParser.classify("2315.000").kind)
        // A second time (ambiguous or not) or frequency is ignored; the first counts.
        val line = QuickAddParser.parseLine(0, "K1ABC 1200 1250 7.030 CW 14.074", LocalDate.of(2024, 5, 1))
        // The second time 1250 and the second frequency 14.074 are marked as duplicates. The QSO
        // keeps 12:00 and 7.030 MHz, hence 40m.
        assertEquals(listOf(false, false, true, false, false, true), line.tokens.map { it.isDuplicate })
        assertEquals(listOf(false), line.tokens.map { it.isAmbiguous }.distinct())
        assertEquals("12:00 40m []", line.qsos.single().run { "$utcTime $band $errors" })
        // A line with only a frequency and a mode still yields one QSO, carrying both errors.
        assertEquals(listOf("no_callsign", "no_time"), QuickAddParser.parseLine(1, "14.200 SSB", LocalDate.MIN).qsos.single().errors)
    }
}
