package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import moe.teltario.taffyqsl.data.config.Satellites
import org.junit.Assert.assertEquals
import org.junit.Test

/** The quick add tokenizer: what each token reads as, duplicates and ambiguous tokens. */
class QuickAddParserTest {
    @Test fun classification() {
        val kinds = "dl1xyz fox-1b 20240102 2024-01-03 09:30 0930 14.074 144 ft4 14.5 hello".split(" ").map { QuickAddParser.classify(it).kind }
        val t = TokenKind.Time(LocalTime.of(9, 30))
        assertEquals(
            listOf(TokenKind.Callsign("DL1XYZ"), TokenKind.Satellite(Satellites.find("AO-91")!!), TokenKind.Date(LocalDate.of(2024, 1, 2)),
                TokenKind.Date(LocalDate.of(2024, 1, 3)), t, t, TokenKind.Frequency(14.074), TokenKind.Frequency(144.0),
                TokenKind.Mode("FT4"), TokenKind.Unknown, TokenKind.Unknown),
            kinds,
        )
    }

    @Test fun duplicatesAndAmbiguity() {
        // 2315 is 23:15 or 2315 MHz (13cm): read as the time, with the frequency as the other reading.
        val amb = QuickAddParser.classify("2315")
        assertEquals(ParsedToken("2315", TokenKind.Time(LocalTime.of(23, 15)), isAmbiguous = true, altReplacement = "2315.000"), amb)
        assertEquals(TokenKind.Frequency(2315.0), QuickAddParser.classify("2315.000").kind)
        // A second time (ambiguous or not) or frequency is ignored; the first counts.
        val line = QuickAddParser.parseLine(0, "K1ABC 1200 1250 7.030 CW 14.074", LocalDate.of(2024, 5, 1))
        assertEquals(listOf(false, false, true, false, false, true), line.tokens.map { it.isDuplicate })
        assertEquals(listOf(false), line.tokens.map { it.isAmbiguous }.distinct())
        assertEquals("12:00 40m []", line.qsos.single().run { "$utcTime $band $errors" })
        assertEquals(listOf("no_callsign", "no_time"), QuickAddParser.parseLine(1, "14.200 SSB", LocalDate.MIN).qsos.single().errors)
    }
}
