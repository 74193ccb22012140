// Stand-in for the LoTW service: a JDK HttpServer on 127.0.0.1, started by the tests and the start command.
// POST /lotw/upload: gzipped .tq8 (multipart "upfile"); checks each contact's SHA1withRSA signature against the file's
// certificate, keeps good QSOs per callsign. GET /lotwuser/lotwreport.adi: ADIF report of the QSOs of a user of
// users.txt ("login password callsign" lines), filtered by the query. Data lives in the folder given to start().
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import moe.teltario.taffyqsl.data.adif.Adif
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.GZIPInputStream

class LotwStandIn private constructor(private val dir: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val users = File(dir, "users.txt")
    private val qsos = File(dir, "qsos.tsv")
    val url = "http://127.0.0.1:${server.address.port}"

    /** One stored QSO: uploader's call, worked call, band, mode, yyyyMMdd, HHmmss, uploader's station details. */
    private class Qso(val own: String, val call: String, val band: String, val mode: String, val date: String,
                      val time: String, val detail: Map<String, String>) {
        val at: LocalDateTime get() = LocalDateTime.parse(date + time.padEnd(6, '0'), AT)
        fun line() = listOf(own, call, band, mode, date, time, detail.entries.joinToString(";") { "${it.key}=${it.value}" }).joinToString("\t")
    }

    init {
        dir.mkdirs()
        server.createContext("/lotw/upload") { ex -> answer(ex, "text/html", upload(ex)) }
        server.createContext("/lotwuser/lotwreport.adi") { ex -> answer(ex, "text/plain", report(ex)) }
        server.start()
    }

    fun stop() = server.stop(0)

    fun addUser(login: String, password: String, callsign: String) = synchronized(this) {
        users.appendText("$login $password ${callsign.uppercase()}\n")
    }

    private fun answer(ex: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun upl(ok: Boolean, message: String) = "<html><body><p>$message</p>\n<!-- .UPL. ${if (ok) "accepted" else "rejected"} -->\n" +
        "<!-- .UPLMESSAGE. $message -->\n</body></html>"

    private fun upload(ex: HttpExchange): String {
        val body = String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        val part = body.split("--$boundary").firstOrNull { it.contains("name=\"upfile\"") }
            ?: return upl(false, "No file in the upload")
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val text = try {
            String(GZIPInputStream(data.inputStream()).readBytes(), Charsets.UTF_8)
        } catch (e: Exception) {
            return upl(false, "Not a gzipped log file")
        }
        var cert: X509Certificate? = null
        var station: Map<String, String>? = null
        val got = ArrayList<Qso>()
        for (rec in Adif.parse(text)) when (rec["REC_TYPE"]?.uppercase()) {
            "TCERT" -> cert = try {
                CertificateFactory.getInstance("X.509").generateCertificate(
                    Base64.getMimeDecoder().decode(rec["CERTIFICATE"] ?: "").inputStream()) as X509Certificate
            } catch (e: Exception) {
                return upl(false, "Bad certificate in the file")
            }
            "TSTATION" -> station = rec
            "TCONTACT" -> {
                val c = cert
                val st = station
                val sig = rec["SIGN_SHA1_RSA"]
                if (c == null || st?.get("CALL") == null || sig == null || NEEDED.any { rec[it].isNullOrEmpty() }) {
                    return upl(false, "Incomplete contact record (certificate, station CALL, SIGN_SHA1_RSA, $NEEDED)")
                }
                // The sign data is rebuilt from the records: station location fields by name, then the contact's
                // fields in SIGNED order; a field changed after signing makes the signature fail.
                val place = st - setOf("REC_TYPE", "STATION_UID", "CERT_UID", "CALL")
                val data = (place - "DXCC").toSortedMap().values.joinToString("") + SIGNED.joinToString("") { rec[it].orEmpty() }
                val ok = try {
                    Signature.getInstance("SHA1withRSA").run {
                        initVerify(c.publicKey)
                        update(data.toByteArray())
                        verify(Base64.getMimeDecoder().decode(sig))
                    }
                } catch (e: Exception) {
                    false
                }
                if (!ok) return upl(false, "Bad signature on the contact with ${rec["CALL"]} at ${rec["QSO_DATE"]} ${rec["QSO_TIME"]}")
                fun f(k: String) = rec.getValue(k).uppercase()
                got += Qso(st.getValue("CALL").uppercase(), f("CALL"), f("BAND"), f("MODE"), f("QSO_DATE").filter { it.isDigit() },
                    f("QSO_TIME").filter { it.isDigit() }, place)
            }
        }
        if (got.isEmpty()) return upl(false, "No contacts in the file")
        synchronized(this) {
            val keys = load().map { key(it) }.toSet()
            qsos.appendText(got.filter { key(it) !in keys }.joinToString("") { it.line() + "\n" })
        }
        return upl(true, "${got.size} QSOs accepted")
    }

    private fun key(q: Qso) = listOf(q.own, q.call, q.band, q.mode, q.date, q.time).joinToString("|")

    private fun load(): List<Qso> = if (!qsos.exists()) emptyList() else qsos.readLines().filter { it.isNotBlank() }.map { l ->
        val p = l.split("\t")
        Qso(p[0], p[1], p[2], p[3], p[4], p[5], p.getOrElse(6) { "" }.split(";").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") })
    }

    private fun report(ex: HttpExchange): String {
        val q = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val user = if (users.exists()) users.readLines().map { it.trim().split(Regex("\\s+")) }
            .firstOrNull { it.size == 3 && it[0].equals(q["login"], true) && it[1] == q["password"] } else null
        if (user == null || q["qso_query"] != "1") {
            return "<html><head><title>Logbook of the World</title></head><body><h1>Username/password incorrect</h1></body></html>"
        }
        val all = synchronized(this) { load() }
        fun confirmer(m: Qso) = all.firstOrNull {
            it.own == m.call && it.call == m.own && it.band == m.band && it.mode == m.mode &&
                Duration.between(it.at, m.at).abs().toMinutes() <= 30
        }
        fun date(k: String) = q[k]?.takeIf { it.isNotBlank() }?.replace("-", "")
        val qslOnly = (q["qso_qsl"] ?: "yes") == "yes"
        val out = StringBuilder()
        for (m in all.filter { it.own == user[2] }) {
            val c = confirmer(m)
            if (qslOnly && c == null) continue
            if (q["qso_owncall"]?.isNotBlank() == true && !m.own.equals(q["qso_owncall"], true)) continue
            if (q["qso_callsign"]?.isNotBlank() == true && !m.call.equals(q["qso_callsign"], true)) continue
            if (date("qso_startdate")?.let { m.date < it } == true || date("qso_enddate")?.let { m.date > it } == true) continue
            val f = linkedMapOf("CALL" to m.call, "BAND" to m.band, "MODE" to m.mode, "QSO_DATE" to m.date,
                "TIME_ON" to m.time, "QSL_RCVD" to if (c != null) "Y" else "N")
            if (c != null && q["qso_qsldetail"] == "yes") f.putAll(c.detail)
            out.append(f.entries.joinToString("") { "<${it.key}:${it.value.length}>${it.value}\n" }).append("<eor>\n\n")
        }
        return "ARRL Logbook of the World Status Report (stand-in)\n<eoh>\n\n$out"
    }

    companion object {
        private val AT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        private val NEEDED = listOf("CALL", "BAND", "MODE", "QSO_DATE", "QSO_TIME")
        private val SIGNED = listOf("BAND", "BAND_RX", "CALL", "FREQ", "FREQ_RX", "MODE", "PROP_MODE", "QSO_DATE", "QSO_TIME", "SAT_NAME")

        fun start(dataDir: File): LotwStandIn = LotwStandIn(dataDir)
    }
}
