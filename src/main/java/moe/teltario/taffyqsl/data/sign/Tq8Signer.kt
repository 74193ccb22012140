/*
 * Turns log records into a gzipped .tq8 and records which QSOs were signed. sign writes one tCERT
 * and one tSTATION, both with UID 1, then checks each record in turn: its grid against the
 * station, its fields through contact, its date against the given and certificate ranges, and its
 * key against this batch and duplicate_qsos. A record that passes is signed with the private key
 * and written as a tCONTACT. The new keys are stored only after the loop, in one insertAll.
 */
package moe.teltario.taffyqsl.data.sign

import java.io.ByteArrayOutputStream
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.GZIPOutputStream
import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.DuplicateQsoDao
import moe.teltario.taffyqsl.data.db.DuplicateQsoEntity
import moe.teltario.taffyqsl.data.db.StationEntity
import moe.teltario.taffyqsl.domain.model.CertInfo

/** Counts of one signing run; [tq8] is the gzipped file, [keys] the duplicate_qsos keys this batch added. */
data class SignResult(
    val total: Int, val signed: Int, val duplicates: Int, val invalid: Int, val dateFiltered: Int, val gridMismatch: Int,
    val tq8: ByteArray, val keys: List<String>,
)

/**
 * Writes a .tq8: the gzip of the LoTW upload text, a tCERT, a tSTATION and a signed tCONTACT per QSO. Records are
 * counted as grid mismatch, invalid, date filtered, duplicate or signed, in that order.
 */
class Tq8Signer(private val stationData: StationData, private val dupDao: DuplicateQsoDao) {

    suspend fun sign(
        records: List<Map<String, String>>, station: StationEntity, cert: CertInfo, certificate: X509Certificate,
        key: PrivateKey, from: LocalDate? = null, to: LocalDate? = null,
    ): SignResult {
        val stationFields = stationFields(station)
        // Station values are sorted by field name and joined with no separator, so CQZ "5" and
        // GRIDSQUARE "FN31" give "5FN31", which starts every SIGNDATA.
        val location = stationFields.sortedBy { it.first }.joinToString("") { it.second }
        val out = StringBuilder()
        out.append(record("tCERT", listOf("CERT_UID" to "1", "CERTIFICATE" to Base64.getEncoder().encodeToString(certificate.encoded))))
        out.append(record("tSTATION", listOf("STATION_UID" to "1", "CERT_UID" to "1", "CALL" to station.callSign.uppercase(),
            "DXCC" to station.dxcc.toString()) + stationFields))
        var invalid = 0; var dateFiltered = 0; var gridMismatch = 0; var duplicates = 0
        val entries = mutableListOf<DuplicateQsoEntity>()
        for (rec in records) {
            val myGrid = rec["MY_GRIDSQUARE"].orEmpty().trim()
            // An empty MY_GRIDSQUARE passes; otherwise it must equal the station grid after
            // trimming, ignoring case, so fn31 matches FN31.
            if (myGrid.isNotEmpty() && !myGrid.equals(station.grid.trim(), ignoreCase = true)) { gridMismatch++; continue }
            val contact = contact(rec)
            if (contact == null) { invalid++; continue }
            val date = LocalDate.parse(contact.getValue("QSO_DATE"))
            // Null bounds are dropped, and both the given range and the certificate's QSO range
            // are inclusive; with no bounds at all, nothing is filtered.
            if (listOfNotNull(from, cert.qsoStartDate).any { date < it } || listOfNotNull(to, cert.qsoEndDate).any { date > it }) {
                dateFiltered++; continue
            }
            val c = contact.getValue("CALL"); val b = contact.getValue("BAND"); val m = contact.getValue("MODE")
            val d = contact.getValue("QSO_DATE"); val t = contact.getValue("QSO_TIME")
            // The key joins call, band, mode, ISO date, time and certificate alias with |, as in
            // CALL|20M|FT8|date|12:30:00Z|alias, so the same QSO signed under another certificate
            // gets a separate key.
            val dupKey = listOf(c, b, m, d, t, cert.alias).joinToString("|")
            // entries is checked before the table, so a QSO repeated within one batch is signed
            // once and counted as a duplicate after that.
            if (entries.any { it.key == dupKey } || dupDao.exists(dupKey) > 0) { duplicates++; continue }
            // SIGNDATA is the location followed by the ten sign fields in alphabetical order, and
            // an absent field adds nothing; changing either order changes what is signed.
            val data = location + CONTACT_SIGN_FIELDS.joinToString("") { contact[it].orEmpty() }
            val sig = Signature.getInstance("SHA1withRSA").run {
                initSign(key); update(data.toByteArray()); Base64.getEncoder().encodeToString(sign())
            }
            out.append(record("tCONTACT", listOf("STATION_UID" to "1") + contact.toList() +
                listOf("SIGN_SHA1_RSA" to sig, "SIGNDATA" to data)))
            entries += DuplicateQsoEntity(dupKey, c, b, m, d, t, cert.alias, station.name, System.currentTimeMillis())
        }
        // Keys are written once, after the loop, so an exception earlier in sign leaves
        // duplicate_qsos untouched.
        dupDao.insertAll(entries)
        val gz = ByteArrayOutputStream()
        GZIPOutputStream(gz).use { it.write(out.toString().toByteArray()) }
        // Each record ends in exactly one counter or in entries, so the five counts add up to
        // total.
        return SignResult(records.size, entries.size, duplicates, invalid, dateFiltered, gridMismatch, gz.toByteArray(), entries.map { it.key })
    }

    /** The contact fields in the order written, or null when a needed field is missing or its mode/band/satellite is unknown. */
    private fun contact(rec: Map<String, String>): Map<String, String>? {
        fun v(name: String) = rec[name].orEmpty().trim()
        val call = v("CALL").uppercase()
        val date = runCatching { LocalDate.parse(v("QSO_DATE"), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        // Four- or six-digit times are padded to HHmmss, so "1230" becomes "123000". A five-digit
        // "12304" parses as "123040" but fails the length check, and "2561" fails parsing.
        val time = v("TIME_ON").let { t ->
            runCatching { LocalTime.parse(t.padEnd(6, '0'), DateTimeFormatter.ofPattern("HHmmss")) }.getOrNull()
                ?.takeIf { t.length == 4 || t.length == 6 }
        }
        val band = band(v("BAND"), v("FREQ")) ?: return null
        // A receive band is looked up only when BAND_RX or FREQ_RX is present; if one is present
        // but unknown, the whole record is invalid.
        val bandRx = if (v("BAND_RX").isEmpty() && v("FREQ_RX").isEmpty()) "" else band(v("BAND_RX"), v("FREQ_RX")) ?: return null
        val mode = stationData.mode(v("MODE"), v("SUBMODE")) ?: return null
        val sat = v("SAT_NAME").uppercase()
        if (call.isEmpty() || date == null || time == null) return null
        if (sat.isNotEmpty() && stationData.satellites.none { it.name.equals(sat, ignoreCase = true) }) return null
        // filterValues drops empty values, so absent optional fields are left out; QSO_TIME comes
        // out as, for example, "12:30:00Z".
        return linkedMapOf("CALL" to call, "BAND" to band, "MODE" to mode.name.uppercase(), "FREQ" to v("FREQ"),
            "FREQ_RX" to v("FREQ_RX"), "BAND_RX" to bandRx, "PROP_MODE" to v("PROP_MODE").uppercase(), "SAT_NAME" to sat,
            "QSO_DATE" to date.toString(), "QSO_TIME" to time.format(DateTimeFormatter.ISO_LOCAL_TIME) + "Z",
        ).filterValues { it.isNotEmpty() }
    }

    /** [band] when known, else the band of [freq] (MHz), upper case; null when neither gives one. */
    private fun band(band: String, freq: String): String? =
        if (band.isNotEmpty()) BandPlan.bands.firstOrNull { it.equals(band, ignoreCase = true) }?.uppercase()
        else freq.toDoubleOrNull()?.let { BandPlan.bandFor(it) }?.uppercase()

    companion object {
        private val CONTACT_SIGN_FIELDS = listOf("BAND", "BAND_RX", "CALL", "FREQ", "FREQ_RX", "MODE", "PROP_MODE", "QSO_DATE", "QSO_TIME", "SAT_NAME")

        // Field names are upper-cased, and values are trimmed and upper-cased. A pair with a blank
        // name or value is dropped, so a state with no stateFieldName is never written.
        private fun stationFields(s: StationEntity): List<Pair<String, String>> = listOf(
            "GRIDSQUARE" to s.grid, "CQZ" to s.cqZone, "ITUZ" to s.ituZone, "IOTA" to s.iota,
            s.stateFieldName to s.state, s.countyFieldName to s.county, s.parkFieldName to s.park,
        ).map { (k, v) -> k.uppercase() to v.trim().uppercase() }.filter { it.first.isNotEmpty() && it.second.isNotEmpty() }

        // Each field is written as <NAME:length>value and a newline, with the length counting
        // characters, so ("CERT_UID" to "1") gives "<CERT_UID:1>1"; <eor> ends the record.
        private fun record(type: String, fields: List<Pair<String, String>>): String =
            (listOf("Rec_Type" to type) + fields).joinToString("") { (k, v) -> "<$k:${v.length}>$v\n" } + "<eor>\n"
    }
}
