package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import moe.teltario.taffyqsl.data.config.Satellites
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The quick add tokenizer: what each token reads as, duplicates and ambiguous tokens. */
class QuickAddParserTest {
    private val today = LocalDate.of(2024, 5, 1)

    @Test fun classification() {
        val kinds = "dl1xyz fox-1b so50 20240102 2024-01-03 09:30 0930 14.074 144 ft4 usb 14.5 hello"
            .split(" ").map { QuickAddParser.classify(it).kind }
        assertEquals(
            listOf(
                TokenKind.Callsign("DL1XYZ"), TokenKind.Satellite(Satellites.find("AO-91")!!), TokenKind.Satellite(Satellites.find("SO-50")!!),
                TokenKind.Date(LocalDate.of(2024, 1, 2)), TokenKind.Date(LocalDate.of(2024, 1, 3)),
                TokenKind.Time(LocalTime.of(9, 30)), TokenKind.Time(LocalTime.of(9, 30)), TokenKind.Frequency(14.074),
                TokenKind.Frequency(144.0), TokenKind.Mode("FT4"), TokenKind.Mode("USB"), TokenKind.Unknown, TokenKind.Unknown,
            ),
            kinds,
        )
    }

    @Test fun duplicatesAndAmbiguity() {
        // 2315 is 23:15 or 2315 MHz (13cm): read as the time, the frequency offered instead.
        val amb = QuickAddParser.classify("2315")
        assertEquals(ParsedToken("2315", TokenKind.Time(LocalTime.of(23, 15)), isAmbiguous = true, altReplacement = "2315.000"), amb)
        assertEquals(TokenKind.Frequency(2315.0), QuickAddParser.classify(amb.altReplacement!!).kind)
        // A second time (even an ambiguous one) is a duplicate, ignored; the first one counts.
        val line = QuickAddParser.parseLine(0, "K1ABC 1200 1250 7.030 CW 14.074", today)
        assertEquals(listOf(false, false, true, false, false, true), line.tokens.map { it.isDuplicate })
        assertTrue(line.tokens.none { it.isAmbiguous })
        assertEquals(LocalTime.of(12, 0), line.qsos.single().utcTime)
        assertEquals("40m", line.qsos.single().band)
        // Errors when parts are missing; the date defaults to today.
        val bad = QuickAddParser.parseLine(1, "14.200 SSB", today).qsos.single()
        assertEquals(listOf("no_callsign", "no_time") to today, bad.errors to bad.utcDate)
    }
}
