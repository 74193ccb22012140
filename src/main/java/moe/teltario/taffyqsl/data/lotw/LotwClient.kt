/*
 * Talks HTTP to the LoTW service through HttpURLConnection and blocks, so it must be called off
 * Android's main thread. upload posts the .tq8 as a multipart form and reads the outcome from HTML
 * comment markers, and report sends the login and query as URL parameters and parses ADIF. Both
 * pass through read, which rejects non-2xx statuses before any parsing.
 */
package moe.teltario.taffyqsl.data.lotw

import moe.teltario.taffyqsl.data.adif.Adif
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

data class LotwUploadResult(val accepted: Boolean, val message: String)

/** The service answered its error page (wrong login or password). */
class LotwAuthException(message: String) : Exception(message)

/** The service answered something that is neither its answer nor its error page. */
class LotwServerException(message: String) : Exception(message)

/** The LoTW service at [baseUrl]: upload of a signed .tq8 (multipart form) and the ADIF report (lotwreport.adi). */
class LotwClient(private val baseUrl: String) {

    /** Throws IOException when the service can't be reached, LotwServerException when it answers without its marker. */
    fun upload(fileName: String, tq8: ByteArray): LotwUploadResult {
        val boundary = "----taffyqsl" + System.nanoTime()
        val conn = open("$baseUrl/lotw/upload")
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // use closes the stream after the part header, the raw .tq8 bytes and the closing
        // delimiter, so the body is complete before read asks for the response code.
        conn.outputStream.use {
            it.write(("--$boundary\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"$fileName\"\r\n" +
                "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
            it.write(tq8)
            it.write("\r\n--$boundary--\r\n".toByteArray())
        }
        return parseUploadAnswer(read(conn))
    }

    /** Throws LotwAuthException on the service's error page, IOException on network faults, LotwServerException otherwise. */
    fun report(username: String, password: String, params: Map<String, String>): List<Map<String, String>> {
        // Map plus keeps the right-hand value, so an entry in params with the same key, such as
        // qso_query, replaces the default.
        val query = (mapOf("login" to username, "password" to password, "qso_query" to "1") + params)
            .entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        return parseReport(read(open("$baseUrl/lotwuser/lotwreport.adi?$query")))
    }

    private fun open(url: String) = URL(url).openConnection() as HttpURLConnection

    private fun read(conn: HttpURLConnection): String {
        if (conn.responseCode !in 200..299) throw LotwServerException("HTTP ${conn.responseCode}")
        return conn.inputStream.use { it.reader().readText() }
    }

    companion object {
        private val UPL = Regex("""<!--\s*\.UPL\.\s*(accepted|rejected)\s*-->""", RegexOption.IGNORE_CASE)
        /**
         * Lazy matching with DOT_MATCHES_ALL takes a message spread over several lines up to the
         * first closing -->, and the \s* parts trim the whitespace around it.
         */
        private val UPLMESSAGE = Regex("""<!--\s*\.UPLMESSAGE\.\s*(.*?)\s*-->""", RegexOption.DOT_MATCHES_ALL)

        fun parseUploadAnswer(body: String): LotwUploadResult {
            val marker = UPL.find(body) ?: throw LotwServerException("No upload result in the answer")
            val message = UPLMESSAGE.find(body)?.groupValues?.get(1) ?: ""
            // The marker is compared ignoring case, so one reading rejected gives accepted =
            // false, with the message or with "" when the answer has none.
            return LotwUploadResult(marker.groupValues[1].equals("accepted", true), message)
        }

        fun parseReport(body: String): List<Map<String, String>> {
            // The ADIF header marker is checked first, so a report is parsed even if it also
            // contains <html; only an answer without <eoh> is judged by <html.
            if (body.contains("<eoh>", ignoreCase = true)) return Adif.parse(body)
            if (body.contains("<html", ignoreCase = true)) throw LotwAuthException("The service refused the login")
            throw LotwServerException("The answer is not an ADIF report")
        }
    }
}
