package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.config.SatelliteInfo
import moe.teltario.taffyqsl.data.config.Satellites
import moe.teltario.taffyqsl.data.db.QsoRecordEntity

/**
 * One whitespace-separated token of a quick add line. A duplicate is a second token of a kind the line takes
 * once and is ignored; an ambiguous token reads two ways, [altReplacement] being the text of the other reading.
 */
data class ParsedToken(
    val raw: String,
    val kind: TokenKind,
    val isDuplicate: Boolean = false,
    val isAmbiguous: Boolean = false,
    val altReplacement: String? = null,
)

/** One QSO of a quick add line; [errors] holds "no_callsign", "no_time", "no_freq_or_sat". */
data class ParsedQsoEntry(
    val callsign: String,
    val freqMhz: Double?,
    val mode: String,
    val band: String,
    val satellite: SatelliteInfo?,
    val utcDate: LocalDate,
    val utcTime: LocalTime,
    val errors: List<String>,
) {
    val isValid: Boolean get() = errors.isEmpty()

    /** The row to store: a satellite QSO sends on the uplink (BAND, FREQ) and receives on the downlink (BAND_RX, FREQ_RX). */
    fun toEntity(fileId: String): QsoRecordEntity {
        val (m, sub) = QsoRules.adifMode(mode)
        val up = satellite?.uplinkFreqMhz?.takeIf { it > 0 }
        return QsoRecordEntity(
            fileId = fileId, callsign = callsign, bandName = up?.let { BandPlan.bandFor(it) } ?: band,
            modeName = m, submode = sub, dateStr = utcDate.format(QsoRules.ADIF_DATE),
            timeStr = utcTime.format(DateTimeFormatter.ofPattern("HHmm")),
            freq = (up ?: freqMhz)?.let(QsoRules::formatFreq) ?: "",
            rxFreq = if (up != null) freqMhz?.let(QsoRules::formatFreq) ?: "" else "",
            rxBandName = if (up != null) band else "",
            propMode = if (satellite != null) "SAT" else "", satName = satellite?.name ?: "",
        )
    }
}

/** Splits quick add text into lines and tokens and builds the QSOs of each line. */
object QuickAddParser {
    val MODES = setOf("SSB", "USB", "LSB", "CW", "FM", "AM", "FT8", "FT4", "RTTY", "PSK31", "JT65", "JT9", "JS8", "Q65", "MSK144", "SSTV")
    private val NUMBER = Regex("""(0|[1-9]\d*)(\.\d+)?""")
    private val ISO_DATE = Regex("""\d{4}-\d{2}-\d{2}""")

    /**
     * The kind of one token alone: satellite (name or alias), time, date (yyyyMMdd or yyyy-MM-dd), mode, callsign,
     * frequency in MHz inside an amateur band, else unknown. Four digits that are both a time and a frequency
     * ("2315", "1250") read as the time, with the frequency as the alternative.
     */
    fun classify(raw: String): ParsedToken {
        val up = raw.uppercase()
        Satellites.find(raw)?.let { return ParsedToken(raw, TokenKind.Satellite(it)) }
        val num = raw.takeIf { NUMBER.matches(it) }?.toDouble()?.takeIf { BandPlan.bandFor(it) != null }
        if (raw.length == 4 || ':' in raw) QsoRules.parseTime(raw)?.let { t ->
            return if (num != null) ParsedToken(raw, TokenKind.Time(t), isAmbiguous = true, altReplacement = String.format(Locale.US, "%.3f", num))
            else ParsedToken(raw, TokenKind.Time(t))
        }
        val date = when {
            raw.length == 8 && raw.all { it.isDigit() } -> QsoRules.parseDate(raw, "yyyyMMdd")
            ISO_DATE.matches(raw) -> QsoRules.parseDate(raw, "yyyy-MM-dd")
            else -> null
        }
        val kind = when {
            date != null -> TokenKind.Date(date)
            up in MODES -> TokenKind.Mode(up)
            QsoRules.isValidCallsign(up) -> TokenKind.Callsign(up)
            num != null -> TokenKind.Frequency(num)
            else -> TokenKind.Unknown
        }
        return ParsedToken(raw, kind)
    }

    /**
     * One line: one QSO per callsign, all sharing the line's time, date ([today] when none), frequency or satellite
     * (its downlink, band and mode) and mode. A repeated kind (or callsign) is marked duplicate and ignored.
     */
    fun parseLine(rawLineIndex: Int, line: String, today: LocalDate): ParsedLineResult {
        val seen = mutableSetOf<Any>()
        val tokens = line.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.map { raw ->
            val t = classify(raw)
            val k = t.kind
            when {
                k is TokenKind.Unknown -> t
                seen.add(if (k is TokenKind.Callsign) k else k::class) -> t
                else -> t.copy(isDuplicate = true, isAmbiguous = false, altReplacement = null)
            }
        }
        val kinds = tokens.filter { !it.isDuplicate }.map { it.kind }
        val calls = kinds.filterIsInstance<TokenKind.Callsign>().map { it.value }
        val sat = kinds.filterIsInstance<TokenKind.Satellite>().firstOrNull()?.info
        val freq = kinds.filterIsInstance<TokenKind.Frequency>().firstOrNull()?.freqMhz ?: sat?.downlinkFreqMhz
        val time = kinds.filterIsInstance<TokenKind.Time>().firstOrNull()?.localTime
        val date = kinds.filterIsInstance<TokenKind.Date>().firstOrNull()?.localDate ?: today
        val mode = kinds.filterIsInstance<TokenKind.Mode>().firstOrNull()?.name ?: sat?.mode ?: ""
        val errors = listOfNotNull(
            "no_callsign".takeIf { calls.isEmpty() }, "no_time".takeIf { time == null }, "no_freq_or_sat".takeIf { freq == null },
        )
        val band = freq?.let { BandPlan.bandFor(it) } ?: ""
        val qsos = calls.ifEmpty { listOf("") }.map {
            ParsedQsoEntry(it, freq, mode, band, sat, date, time ?: LocalTime.MIDNIGHT, errors)
        }
        return ParsedLineResult(rawLineIndex, line, tokens, qsos)
    }

    /** Every non-blank line of [text], each with its index among the text's lines. */
    fun parse(text: String, today: LocalDate): List<ParsedLineResult> =
        text.split('\n').mapIndexedNotNull { i, line -> if (line.isBlank()) null else parseLine(i, line, today) }
}
