/*
 * Turns free-form quick add text into QSO entries. Each whitespace-separated token is classified
 * on its own; parseLine then makes one entry per callsign, and all entries on a line share that
 * line's frequency, mode, date, time and satellite. A token whose kind was already seen is marked
 * as a duplicate and ignored. A missing callsign, time or frequency becomes an error key on every
 * entry of the line. toEntity sends a valid entry back through QsoRules.validate, so quick add
 * stores rows by the same rules as the edit form.
 */
package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import java.util.Locale
import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.config.SatelliteInfo
import moe.teltario.taffyqsl.data.config.Satellites
import moe.teltario.taffyqsl.data.db.QsoRecordEntity

/** One token of a quick add line; [altReplacement] is the other reading of an ambiguous one. */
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
    /**
     * An entry is valid only when its line had a callsign, a time and a frequency or satellite.
     */
    val isValid: Boolean get() = errors.isEmpty()

    /** The row of a valid entry; a satellite QSO sends on the uplink and receives on the downlink (BAND_RX). */
    fun toEntity(fileId: String): QsoRecordEntity {
        val (m, sub) = QsoRules.adifMode(mode)
        // An uplink counts only when it is above zero. With one, the transmit frequency is the
        // uplink and the parsed frequency is stored as the receive frequency.
        val up = satellite?.uplinkFreqMhz?.takeIf { it > 0 }
        // The date comes out as yyyy-MM-dd, matching the pattern passed below, and the time as
        // HH:mm, which parseTime accepts. The band is left blank so checkBand infers it from the
        // frequency.
        val form = QsoForm(
            callsign, utcDate.toString(), utcTime.toString(), freq = (up ?: freqMhz).toString(), mode = m, submode = sub,
            rxFreq = if (up != null) freqMhz.toString() else "", propMode = if (satellite != null) "SAT" else "", satName = satellite?.name ?: "",
        )
        // local is false because the entry already holds UTC. Callers must pass only valid
        // entries: validate returns a null row on any error, and !! then throws.
        return QsoRules.validate(form, fileId, 0, false, "yyyy-MM-dd").first!!
    }
}

object QuickAddParser {
    val MODES = setOf("SSB", "USB", "LSB", "CW", "FM", "AM", "FT8", "FT4", "RTTY", "PSK31", "JT65", "JT9", "JS8", "Q65", "MSK144", "SSTV")
    /**
     * A plain decimal with no sign or exponent, and no leading zero except a lone "0".
     */
    private val NUMBER = Regex("""(0|[1-9]\d*)(\.\d+)?""")

    /** One token alone; "2315" reads as a time, with the frequency as the other reading. */
    fun classify(raw: String): ParsedToken {
        val up = raw.uppercase()
        val satellite = Satellites.find(raw)
        // A time is tried only for four-character or colon tokens, and a date only for
        // eight-character ones, so a five-digit number is never read as a time.
        val time = if (raw.length == 4 || ':' in raw) QsoRules.parseTime(raw) else null
        val date = if (raw.length == 8) QsoRules.parseDate(raw, "yyyyMMdd") else null
        // A number counts as a frequency only when BandPlan can place it in a band.
        val num = raw.takeIf { NUMBER.matches(it) }?.toDouble()?.takeIf { BandPlan.bandFor(it) != null }
        // The first match wins: satellite, then time, date, mode, callsign, frequency. So "2315"
        // is a time even when it is also a valid frequency.
        val kind = when {
            satellite != null -> TokenKind.Satellite(satellite)
            time != null -> TokenKind.Time(time)
            date != null -> TokenKind.Date(date)
            up in MODES -> TokenKind.Mode(up)
            QsoRules.isValidCallsign(up) -> TokenKind.Callsign(up)
            num != null -> TokenKind.Frequency(num)
            else -> TokenKind.Unknown
        }
        // The other reading is offered only when a token is both a time and a placeable number. It
        // is formatted with three decimals in Locale.US so the decimal separator is always a dot,
        // for example "2315" becomes "2315.000".
        val alt = num?.takeIf { time != null }?.let { String.format(Locale.US, "%.3f", it) }
        return ParsedToken(raw, kind, isAmbiguous = alt != null, altReplacement = alt)
    }

    /** One QSO per callsign, sharing the line's other tokens; a repeated kind (or callsign) is a duplicate. */
    fun parseLine(rawLineIndex: Int, line: String, today: LocalDate): ParsedLineResult {
        // Callsigns are stored by value and every other kind by its class, so different callsigns
        // all count, while a repeated callsign, a second time or a second mode is a duplicate.
        val seen = mutableSetOf<Any>()
        val tokens = line.trim().split(Regex("\\s+")).map { raw ->
            val t = classify(raw)
            val k = t.kind
            when {
                k is TokenKind.Unknown -> t
                // add returns false for an entry that is already present, which sends the token to
                // the duplicate branch; Unknown tokens are never duplicates.
                seen.add(if (k is TokenKind.Callsign) k else k::class) -> t
                else -> t.copy(isDuplicate = true, isAmbiguous = false, altReplacement = null)
            }
        }
        val kinds = tokens.filter { !it.isDuplicate }.map { it.kind }
        val calls = kinds.filterIsInstance<TokenKind.Callsign>().map { it.value }
        val sat = kinds.filterIsInstance<TokenKind.Satellite>().firstOrNull()?.info
        // A typed frequency wins over the satellite's downlink.
        val freq = kinds.filterIsInstance<TokenKind.Frequency>().firstOrNull()?.freqMhz ?: sat?.downlinkFreqMhz
        val time = kinds.filterIsInstance<TokenKind.Time>().firstOrNull()?.localTime
        // The date defaults to today; the time falls back to midnight further down only to fill
        // the entry, since no_time already marks it invalid.
        val date = kinds.filterIsInstance<TokenKind.Date>().firstOrNull()?.localDate ?: today
        val mode = kinds.filterIsInstance<TokenKind.Mode>().firstOrNull()?.name ?: sat?.mode ?: ""
        val errors = listOfNotNull(
            "no_callsign".takeIf { calls.isEmpty() }, "no_time".takeIf { time == null }, "no_freq_or_sat".takeIf { freq == null },
        )
        val band = freq?.let { BandPlan.bandFor(it) } ?: ""
        // A line with no callsign still yields one entry with an empty callsign, so its errors can
        // be shown.
        val qsos = calls.ifEmpty { listOf("") }.map {
            ParsedQsoEntry(it, freq, mode, band, sat, date, time ?: LocalTime.MIDNIGHT, errors)
        }
        return ParsedLineResult(rawLineIndex, line, tokens, qsos)
    }

    /**
     * Blank lines are skipped but keep their place in the numbering, so rawLineIndex always points
     * into the text as typed.
     */
    fun parse(text: String, today: LocalDate): List<ParsedLineResult> =
        text.split('\n').mapIndexedNotNull { i, line -> if (line.isBlank()) null else parseLine(i, line, today) }
}
