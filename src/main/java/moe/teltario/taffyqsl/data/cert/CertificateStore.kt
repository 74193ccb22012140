/*
 * Keeps callsign certificates with their private keys and reads LoTW data from them. Every method
 * loads the PKCS#12 file under a lock shared by all instances, changes it and saves it whole, with
 * all entries protected by one fixed password. import and export move entries between that file
 * and files protected by the user's password. certInfo builds the CertInfo shown for each key,
 * reading subject attributes and extensions with the small DER reader Der.
 */
package moe.teltario.taffyqsl.data.cert

import android.content.Context
import moe.teltario.taffyqsl.domain.model.CertInfo
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The app's callsign certificates, keys with their chains, kept in one PKCS#12 file in filesDir; every call reads it afresh. */
class CertificateStore(context: Context) {
    private val file = File(context.filesDir, "certificates.p12")

    fun list(): List<CertInfo> = synchronized(LOCK) {
        val ks = load()
        // Only key entries count; the list is sorted by callsign, then by end of validity.
        ks.aliases().toList().filter { ks.isKeyEntry(it) }.map { certInfo(ks.getCertificate(it) as X509Certificate) }
    }.sortedWith(compareBy({ it.callsign }, { it.notAfter }))

    /** Reads a PKCS#12 file; throws when [password] is wrong, the bytes are no PKCS#12 or hold no private key. */
    fun import(p12: ByteArray, password: String): CertInfo {
        val pw = password.toCharArray()
        // The whole file is opened with the user's password, so a wrong one throws here before
        // anything is stored.
        val src = KeyStore.getInstance("PKCS12").apply { load(ByteArrayInputStream(p12), pw) }
        // Only the first key entry is taken; others in the file are ignored.
        val from = src.aliases().toList().firstOrNull { src.isKeyEntry(it) }
            ?: throw IllegalArgumentException("No private key in the file")
        val key = src.getKey(from, pw)
        val chain = src.getCertificateChain(from)
        // chain[0] is the certificate of the key.
        val info = certInfo(chain[0] as X509Certificate)
        // Stored under the fixed password with an alias built from callsign and serial, so
        // importing the same certificate again replaces its entry.
        synchronized(LOCK) { load().apply { setKeyEntry(info.alias, key, PW, chain) }.let(::save) }
        return info
    }

    fun delete(alias: String) = synchronized(LOCK) { load().apply { deleteEntry(alias) }.let(::save) }

    fun export(alias: String, password: String): ByteArray {
        val pw = password.toCharArray()
        val ks = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            // Key and chain are read in two separate locked loads; the new store exists only in
            // memory and is protected by the given password.
            setKeyEntry(alias, privateKey(alias), pw, chain(alias).toTypedArray())
        }
        return ByteArrayOutputStream().also { ks.store(it, pw) }.toByteArray()
    }

    fun privateKey(alias: String): PrivateKey = synchronized(LOCK) {
        // getKey gives null for an unknown alias, which becomes NoSuchElementException.
        load().getKey(alias, PW) as PrivateKey? ?: throw NoSuchElementException("No certificate $alias")
    }

    fun chain(alias: String): List<X509Certificate> = synchronized(LOCK) {
        load().getCertificateChain(alias)?.map { it as X509Certificate } ?: throw NoSuchElementException("No certificate $alias")
    }

    /** The certificate for [callsign] (any case); of several, the one valid longest. */
    fun findByCallsign(callsign: String): CertInfo? =
        list().filter { it.callsign.equals(callsign, ignoreCase = true) }.maxByOrNull { it.notAfter }

    private fun load(): KeyStore = KeyStore.getInstance("PKCS12").apply {
        // No file yet means an empty store.
        if (file.exists()) file.inputStream().use { load(it, PW) } else load(null, null)
    }

    /**
     * Rewrites the whole file.
     */
    private fun save(ks: KeyStore) = file.outputStream().use { ks.store(it, PW) }

    companion object {
        /**
         * Kept in the companion, so two instances still exclude each other.
         */
        private val LOCK = Any()
        private val PW = "taffyqsl".toCharArray()
        private const val LOTW = "1.3.6.1.4.1.12348.1."

        /** The LoTW callsign (.1), QSO start (.2) and end (.3) dates and DXCC (.4): subject attributes, else extensions. */
        private fun certInfo(cert: X509Certificate): CertInfo {
            val subject = attrs(cert.subjectX500Principal.encoded)
            fun lotw(n: Int): Der? = subject[LOTW + n]
                ?: cert.getExtensionValue(LOTW + n)?.let { Der.parse(Der.parse(it)[0].body)[0] }
            val callsign = lotw(1)?.text()?.trim().orEmpty()
            val serial = cert.serialNumber.toString(16).uppercase()
            // Callsign K1ABC with serial 1A2B gives alias k1abc-1a2b, and without a callsign it is
            // cert-1a2b. A missing or non-numeric DXCC becomes 0, an issuer without a CN shows as
            // its whole distinguished name, and validity dates are taken in UTC.
            return CertInfo(
                alias = "${callsign.ifEmpty { "cert" }}-$serial".lowercase(),
                callsign = callsign,
                dxcc = lotw(4)?.text()?.trim()?.toIntOrNull() ?: 0,
                holderName = subject[CN]?.text().orEmpty(),
                issuer = attrs(cert.issuerX500Principal.encoded)[CN]?.text() ?: cert.issuerX500Principal.name,
                serialNumber = serial,
                fingerprint = MessageDigest.getInstance("SHA-1").digest(cert.encoded).joinToString(":") { "%02X".format(it) },
                notBefore = cert.notBefore.toInstant().atOffset(ZoneOffset.UTC).toLocalDate(),
                notAfter = cert.notAfter.toInstant().atOffset(ZoneOffset.UTC).toLocalDate(),
                qsoStartDate = date(lotw(2)),
                qsoEndDate = date(lotw(3)),
                email = subject[EMAIL]?.text().orEmpty(),
            )
        }

        private const val CN = "2.5.4.3"
        private const val EMAIL = "1.2.840.113549.1.9.1"

        /**
         * A name is a SEQUENCE of SETs, each holding SEQUENCEs of an OID and its value; flattening
         * them gives OID to value, with a later repeat of an OID winning.
         */
        private fun attrs(name: ByteArray): Map<String, Der> =
            Der.parse(name)[0].children().flatMap { it.children() }.associate { it.children().let { (o, v) -> o.oid() to v } }

        /** A date as text ("2024-01-31", "20240131"), GeneralizedTime or UTCTime. */
        private fun date(d: Der?): LocalDate? = d?.let {
            // Only digits count, so 2024-01-31 and 20240131 both become 20240131.
            val s = it.text().filter(Char::isDigit)
            runCatching {
                // Tag 0x17 is UTCTime with a two-digit year: 240131120000Z becomes 2024-01-31 and
                // a year of 99 becomes 1999. Other tags take the first eight digits, and anything
                // unparseable gives null.
                if (it.tag == 0x17) LocalDate.parse((if (s.take(2).toInt() < 50) "20" else "19") + s.take(6), DateTimeFormatter.BASIC_ISO_DATE)
                else LocalDate.parse(s.take(8), DateTimeFormatter.BASIC_ISO_DATE)
            }.getOrNull()
        }
    }

    /** One DER element: its tag and content bytes. */
    private class Der(val tag: Int, val body: ByteArray) {
        fun children() = parse(body)
        fun text() = when (tag) {
            // INTEGER as decimal, BMPString as UTF-16BE, anything else as UTF-8.
            0x02 -> BigInteger(body).toString()
            0x1e -> String(body, Charsets.UTF_16BE)
            else -> String(body, Charsets.UTF_8)
        }
        fun oid(): String {
            val parts = mutableListOf<Long>()
            var v = 0L
            for (b in body) {
                // Seven bits come from each byte; a byte with its top bit clear, that is
                // non-negative as a signed byte, ends one arc.
                v = (v shl 7) or (b.toLong() and 0x7f)
                if (b >= 0) { parts += v; v = 0 }
            }
            val first = parts.removeAt(0)
            // The first arc packs two numbers as 40·x+y with x capped at 2, so body 2A 86 48 86 F7
            // 0D gives 42, 840 and 113549, that is 1.2.840.113549.
            val top = minOf(first / 40, 2)
            return (listOf(top, first - 40 * top) + parts).joinToString(".")
        }

        companion object {
            fun parse(b: ByteArray): List<Der> {
                val out = mutableListOf<Der>()
                var p = 0
                while (p < b.size) {
                    val tag = b[p++].toInt() and 0xff
                    // Short lengths sit in one byte; above 0x7f the low bits count the big-endian
                    // length bytes that follow, so 82 01 00 means 256.
                    var len = b[p++].toInt() and 0xff
                    if (len > 0x7f) {
                        val n = len and 0x7f
                        len = 0
                        repeat(n) { len = (len shl 8) or (b[p++].toInt() and 0xff) }
                    }
                    out += Der(tag, b.copyOfRange(p, p + len))
                    p += len
                }
                return out
            }
        }
    }
}
