/*
 * Holds the rules that the QSO edit form and quick add share: callsign and time patterns, band
 * checks against BandPlan, ADIF mode mapping, and conversion between UTC and local time. toForm
 * turns a stored row into an editable QsoForm, showing its date in the caller's pattern and zone.
 * validate goes the other way: it gathers error string ids by field name and builds a row only
 * when every field passes. checkBand and withFreq use the bandInferred flags to keep a band
 * inferred from a frequency apart from one the user chose. Stored rows hold UTC dates as yyyyMMdd
 * and times as HHmm or HHmmss.
 */
package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.db.QsoRecordEntity

/** The QSO edit form as typed; date and time are in UTC or local time as the settings say. */
data class QsoForm(
    val callsign: String = "",
    val date: String = "",
    val time: String = "",
    val band: String = "",
    val freq: String = "",
    val mode: String = "",
    val submode: String = "",
    val rxBand: String = "",
    val rxFreq: String = "",
    val propMode: String = "",
    val satName: String = "",
    val bandInferred: Boolean = false,
    val rxBandInferred: Boolean = false,
)

/**
 * band is the resulting band, inferred is true when it came from the frequency, and error is a
 * string resource id or null.
 */
data class BandCheck(val band: String, val inferred: Boolean = false, val error: Int? = null)

/** The rules the QSO edit screen and quick add share. */
object QsoRules {
    /**
     * Matches a whole uppercase callsign: an optional prefix of up to four characters with a
     * slash, one to three characters, a digit, one to four letters, and an optional slash suffix;
     * for example "W1AW/P" reads as W, 1, AW and /P.
     */
    private val CALL = Regex("""([A-Z0-9]{1,4}/)?[A-Z0-9]{1,3}[0-9][A-Z]{1,4}(/[A-Z0-9]{1,4})?""")
    /**
     * Two-digit hour and minute with an optional colon, then optional seconds; "2315" gives 23, 15
     * and an empty seconds group, while "23:15:07" gives all three. Ranges are not checked here,
     * because LocalTime.of throws for out-of-range values and parseTime turns that into null.
     */
    private val TIME = Regex("""(\d{2}):?(\d{2})(?::?(\d{2}))?""")
    /**
     * Keyed by submode, with the ADIF parent mode as the value.
     */
    private val SUBMODE_OF = mapOf("USB" to "SSB", "LSB" to "SSB", "FT4" to "MFSK", "JS8" to "MFSK", "Q65" to "MFSK", "PSK31" to "PSK")
    /**
     * Propagation codes offered for propMode; only "SAT" changes how validate stores a row.
     */
    val PROP_MODES = listOf("AS", "AUE", "AUR", "BS", "ECH", "EME", "ES", "F2", "FAI", "INTERNET", "ION", "IRL", "LOS", "MS", "RPT", "RS", "SAT", "TEP", "TR")

    /**
     * Lowercase input never matches, so callers uppercase first.
     */
    fun isValidCallsign(call: String) = CALL.matches(call)

    /** "HHmm" or "HH:mm", seconds optional; null for "25:99". */
    fun parseTime(text: String): LocalTime? = TIME.matchEntire(text.trim())?.destructured?.let { (h, m, s) ->
        runCatching { LocalTime.of(h.toInt(), m.toInt(), s.ifEmpty { "0" }.toInt()) }.getOrNull()
    }

    /**
     * Returns null when the text does not fit the pattern; an unusable pattern also gives null,
     * because ofPattern throws inside runCatching.
     */
    fun parseDate(text: String, pattern: String): LocalDate? =
        runCatching { LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)) }.getOrNull()

    /** [band], or the one inferred from [freq] when none is chosen; band_or_freq_required only when [required]. */
    fun checkBand(band: String, freq: String, required: Boolean): BandCheck {
        // With no frequency the band is kept as typed; the error is set only when that band is
        // empty and required is true, so an empty receive band passes.
        if (freq.isBlank()) return BandCheck(band, error = R.string.band_or_freq_required.takeIf { band.isEmpty() && required })
        val f = freq.trim().toDoubleOrNull()
        // A band is inferred only when none was chosen and BandPlan.bandFor can place the parsed
        // frequency.
        val inferred = f?.let { BandPlan.bandFor(it) }?.takeIf { band.isEmpty() }
        // An inferred band always fits; otherwise the frequency must parse and BandPlan.contains
        // must accept it for the chosen band. Text that is not a number never fits and gets
        // freq_out_of_band.
        val fits = inferred != null || f != null && BandPlan.contains(band, f)
        return BandCheck(inferred ?: band, inferred != null, R.string.freq_out_of_band.takeIf { !fits })
    }

    /** The form after a new frequency: a band inferred before follows the frequency, a chosen one stays. */
    fun withFreq(f: QsoForm, freq: String, rx: Boolean): QsoForm {
        // A chosen band is passed through, and an inferred one becomes "" so checkBand infers
        // again from the new frequency. With a blank frequency checkBand returns that "" with
        // inferred false, which clears an inferred band. Errors are ignored here; validate reports
        // them.
        val chosen = if (rx) f.rxBand.takeUnless { f.rxBandInferred } else f.band.takeUnless { f.bandInferred }
        val c = checkBand(chosen ?: "", freq, false)
        return if (rx) f.copy(rxFreq = freq, rxBand = c.band, rxBandInferred = c.inferred)
        else f.copy(freq = freq, band = c.band, bandInferred = c.inferred)
    }

    /**
     * Uppercases first. A known submode gives (parent, submode), for example "usb" gives ("SSB",
     * "USB"); any other mode gives (mode, ""), for example "CW" gives ("CW", "").
     */
    fun adifMode(mode: String): Pair<String, String> = mode.uppercase().let { m -> SUBMODE_OF[m]?.let { it to m } ?: (m to "") }

    /** A stored date and time as a date-time in UTC or, with [local], in [zone]. */
    fun fromUtc(dateStr: String, timeStr: String, local: Boolean, zone: ZoneId = ZoneId.systemDefault()): LocalDateTime? {
        // A stored date that does not read as yyyyMMdd gives null; an unreadable time falls back
        // to midnight instead of failing.
        val utc = LocalDateTime.of(parseDate(dateStr, "yyyyMMdd") ?: return null, parseTime(timeStr) ?: LocalTime.MIDNIGHT)
        // The stored value is read as UTC and moved to the same instant in zone, so 2330 UTC in a
        // zone at +02:00 becomes 01:30 on the next day.
        return if (local) utc.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).toLocalDateTime() else utc
    }

    fun toForm(q: QsoRecordEntity, local: Boolean, datePattern: String, zone: ZoneId = ZoneId.systemDefault()): QsoForm {
        // An unreadable stored date leaves both date and time empty in the form.
        val dt = fromUtc(q.dateStr, q.timeStr, local, zone)
        // LocalTime.toString gives HH:mm, or HH:mm:ss when seconds are non-zero, and parseTime
        // reads both back. The inferred flags keep their false defaults, so a loaded band counts
        // as chosen.
        return QsoForm(
            q.callsign, dt?.format(DateTimeFormatter.ofPattern(datePattern)) ?: "",
            dt?.toLocalTime()?.toString() ?: "",
            q.bandName, q.freq, q.modeName, q.submode, q.rxBandName, q.rxFreq, q.propMode, q.satName,
        )
    }

    /** The row to store (in UTC) and no errors, or null and the error string ids by field. */
    fun validate(
        f: QsoForm, fileId: String, id: Long, local: Boolean, datePattern: String, zone: ZoneId = ZoneId.systemDefault(),
    ): Pair<QsoRecordEntity?, Map<String, Int>> {
        // Keys are the field names "callsign", "date", "time", "band" and "rxBand", so the screen
        // can mark each field.
        val err = mutableMapOf<String, Int>()
        val call = f.callsign.trim().uppercase()
        // An empty callsign is reported as required and anything else that fails the pattern as a
        // format error.
        if (!isValidCallsign(call)) err["callsign"] = if (call.isEmpty()) R.string.required_field else R.string.invalid_callsign_format
        // Read with the same pattern that toForm uses for display.
        val date = parseDate(f.date, datePattern)
        if (date == null) err["date"] = if (f.date.isBlank()) R.string.required_field else R.string.invalid_time_format
        val time = parseTime(f.time)
        if (time == null) err["time"] = if (f.time.isBlank()) R.string.required_field else R.string.invalid_time_format
        // The transmit band or frequency is required; the receive side is checked with required
        // false, so it may stay blank.
        val tx = checkBand(f.band, f.freq, true)
        tx.error?.let { err["band"] = it }
        val rx = checkBand(f.rxBand, f.rxFreq, false)
        rx.error?.let { err["rxBand"] = it }
        // Every field is checked before this return, so all errors come back together.
        if (date == null || time == null || err.isNotEmpty()) return null to err
        var dt = LocalDateTime.of(date, time)
        // Input in local time is read in zone and shifted to UTC before storing, the reverse of
        // fromUtc.
        if (local) dt = dt.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
        // A negative id becomes 0. timeStr drops the colons, giving HHmm or HHmmss. Mode and
        // submode are uppercased, propMode is stored as given, and satName is kept only for "SAT".
        return QsoRecordEntity(
            id = maxOf(id, 0), fileId = fileId, callsign = call, bandName = tx.band,
            modeName = f.mode.trim().uppercase(), submode = f.submode.trim().uppercase(),
            dateStr = dt.format(DateTimeFormatter.BASIC_ISO_DATE), timeStr = dt.toLocalTime().toString().replace(":", ""),
            freq = f.freq.trim(), rxFreq = f.rxFreq.trim(), rxBandName = rx.band, propMode = f.propMode,
            satName = if (f.propMode == "SAT") f.satName else "",
        ) to emptyMap()
    }
}
