/*
 * Converts between ADIF text, field maps and QSO rows. parse and write turn text into lists of
 * name-to-value maps and back. toRecord and toEntity map between those maps and QsoRecordEntity,
 * with toEntity filling a missing band from the frequency through BandPlan.
 */
package moe.teltario.taffyqsl.data.adif

import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.db.QsoRecordEntity

object Adif {
    /**
     * Records of an ADIF text, field names in upper case. Fields are <NAME:len[:type]>value in any
     * case; <EOR> ends a record, <EOH> drops the header read so far; a last record without <EOR> is
     * kept when it has fields.
     */
    fun parse(text: String): List<Map<String, String>> {
        val records = mutableListOf<Map<String, String>>()
        var rec = LinkedHashMap<String, String>()
        var i = 0
        while (true) {
            val lt = text.indexOf('<', i)
            val gt = text.indexOf('>', lt + 1)
            // Stops at the first '<' with no '>' after it; text outside tags is skipped.
            if (lt < 0 || gt < 0) break
            val parts = text.substring(lt + 1, gt).split(':')
            // For <call:4:S>W1AW the name is CALL and the length 4; the type part is ignored.
            val name = parts[0].trim().uppercase()
            i = gt + 1
            // A tag without a numeric length, other than EOH and EOR, is dropped, and so is the
            // text after it.
            val len = parts.getOrNull(1)?.trim()?.toIntOrNull()
            when {
                name == "EOH" -> rec = LinkedHashMap()
                name == "EOR" -> {
                    if (rec.isNotEmpty()) records += rec
                    rec = LinkedHashMap()
                }
                len != null -> {
                    // A length that runs past the end takes what is left.
                    val end = minOf(text.length, i + len)
                    rec[name] = text.substring(i, end)
                    i = end
                }
            }
        }
        if (rec.isNotEmpty()) records += rec
        return records
    }

    fun write(records: List<Map<String, String>>): String = buildString {
        append("ADIF export\n<ADIF_VER:5>3.1.4\n<EOH>\n")
        for (rec in records) {
            // Each value is prefixed by its length in chars, so W1AW is written as <CALL:4>W1AW
            // followed by a space.
            for ((name, value) in rec) append("<").append(name).append(":").append(value.length).append(">").append(value).append(" ")
            append("<EOR>\n")
        }
    }

    /**
     * Empty fields are left out, so write never emits a zero-length field for a QSO.
     */
    fun toRecord(qso: QsoRecordEntity): Map<String, String> = linkedMapOf(
        "CALL" to qso.callsign, "QSO_DATE" to qso.dateStr, "TIME_ON" to qso.timeStr, "BAND" to qso.bandName,
        "MODE" to qso.modeName, "SUBMODE" to qso.submode, "FREQ" to qso.freq, "FREQ_RX" to qso.rxFreq,
        "BAND_RX" to qso.rxBandName, "PROP_MODE" to qso.propMode, "SAT_NAME" to qso.satName,
    ).filterValues { it.isNotEmpty() }

    /** The QSO of a record, or null when it lacks CALL, QSO_DATE, TIME_ON or both BAND and a FREQ in the band plan. */
    fun toEntity(fileId: String, rec: Map<String, String>): QsoRecordEntity? {
        fun field(name: String) = rec[name]?.trim().orEmpty()
        val call = field("CALL").uppercase()
        val date = field("QSO_DATE")
        val time = field("TIME_ON")
        val freq = field("FREQ")
        // BAND wins; otherwise FREQ in MHz picks the band, e.g. 14.074 gives 20m, and a frequency
        // outside every band leaves it empty so the record is rejected.
        val band = field("BAND").lowercase().ifEmpty { freq.toDoubleOrNull()?.let { BandPlan.bandFor(it) }.orEmpty() }
        if (call.isEmpty() || date.isEmpty() || time.isEmpty() || band.isEmpty()) return null
        return QsoRecordEntity(
            fileId = fileId, callsign = call, bandName = band, modeName = field("MODE").uppercase(),
            submode = field("SUBMODE").uppercase(), dateStr = date, timeStr = time, freq = freq, rxFreq = field("FREQ_RX"),
            rxBandName = field("BAND_RX").lowercase(), propMode = field("PROP_MODE").uppercase(), satName = field("SAT_NAME"),
        )
    }
}
