/*
 * Drives signing. The user chooses a station, which must have a certificate, and may set a date
 * range. Tq8Signer then runs on the IO dispatcher and yields a SignResult with the .tq8 bytes and
 * the duplicate keys it recorded. The bytes can be saved to a document or uploaded to LoTW, and
 * either success marks the result delivered. close() drops the result and, if it was never
 * delivered, deletes those keys from the duplicate table. Fields are Compose state, so the UI
 * recomposes on each change.
 */
package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.StationEntity
import moe.teltario.taffyqsl.data.lotw.LotwClient
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.data.sign.SignResult
import moe.teltario.taffyqsl.data.sign.Tq8Signer

/** Signs a log's or an ADIF file's QSOs with the chosen station and dates, then saves or uploads the .tq8. */
class SignViewModel(private val ctx: Application) : ViewModel() {
    private val db = AppDatabase.get(ctx)
    var stations by mutableStateOf(emptyList<StationEntity>()); private set
    var station by mutableStateOf<StationEntity?>(null); private set
    var hasCert by mutableStateOf(false); private set
    var from by mutableStateOf("")
    var to by mutableStateOf("")
    var signing by mutableStateOf(false); private set
    var result by mutableStateOf<SignResult?>(null); private set
    var error by mutableStateOf<String?>(null); private set
    var upload by mutableStateOf<UploadState>(UploadState.Idle); private set
    var saveNote by mutableStateOf<String?>(null); private set
    /**
     * Base name for the saved or uploaded .tq8 file.
     */
    var name = "log"; private set
    /** Whether the result's .tq8 was saved or uploaded; if not, close() takes its duplicate keys out again. */
    private var delivered = false

    /** A typed date: null when blank, LocalDate.MIN when it can't be read. */
    fun date(text: String): LocalDate? = if (text.isBlank()) null else runCatching { LocalDate.parse(text.trim()) }.getOrElse { LocalDate.MIN }

    /**
     * Signing needs a station with a certificate and no unreadable date; blank dates are allowed.
     */
    val ready get() = station != null && hasCert && date(from) != LocalDate.MIN && date(to) != LocalDate.MIN

    suspend fun loadStations() { stations = db.stationDao().getAll() }

    /**
     * The certificate is looked up when the station is chosen, so hasCert always matches the
     * current station.
     */
    fun choose(s: StationEntity) { station = s; hasCert = CertificateStore(ctx).findByCallsign(s.callSign) != null }

    fun signLog(fileName: String, andUpload: Boolean) = sign(fileName, andUpload) {
        // Stored rows become ADIF field maps for the signer.
        db.qsoRecordDao().getByFile(fileName).map(Adif::toRecord)
    }

    /**
     * The extension is dropped for the output name, so "field.adi" becomes "field"; a name without
     * a dot is kept whole.
     */
    fun signFile(uri: Uri, fileName: String, andUpload: Boolean) = sign(fileName.substringBeforeLast('.'), andUpload) {
        // Reads the whole file into memory as text before parsing it.
        Adif.parse(ctx.contentResolver.openInputStream(uri)!!.use { it.reader().readText() })
    }

    private fun sign(name: String, andUpload: Boolean, records: suspend () -> List<Map<String, String>>) {
        // Without a chosen station nothing happens and no state changes.
        val station = station ?: return
        // Resets the earlier error, note and upload state and the delivered flag, so old values
        // never show beside the new result.
        this.name = name; signing = true; error = null; delivered = false; saveNote = null; upload = UploadState.Idle
        viewModelScope.launch {
            try {
                // records() also runs inside this IO context, so both the database read and the
                // file read stay off the main thread.
                result = withContext(Dispatchers.IO) {
                    val store = CertificateStore(ctx)
                    val cert = store.findByCallsign(station.callSign)
                        ?: throw IllegalStateException(ctx.getString(R.string.no_cert_for_callsign))
                    Tq8Signer(StationData.get(ctx), db.duplicateQsoDao())
                        .sign(records(), station, cert, store.chain(cert.alias).first(), store.privateKey(cert.alias), date(from), date(to))
                }
                // Runs only after result is set, because upload reads it.
                if (andUpload) upload()
            } catch (e: Exception) {
                // The message is shown as it is, or the exception's text when it has none.
                error = e.message ?: e.toString()
            }
            // Reached on both success and failure, so the progress dialog always closes.
            signing = false
        }
    }

    fun upload() {
        val r = result ?: return
        val settings = SettingsStore(ctx)
        // In offline mode the upload fails at once without touching the network.
        if (settings.offlineMode) { upload = UploadState.Error(ctx.getString(R.string.offline_mode)); return }
        upload = UploadState.Uploading
        viewModelScope.launch {
            upload = try {
                val answer = withContext(Dispatchers.IO) { LotwClient(settings.lotwUrl).upload("$name.tq8", r.tq8) }
                // Only an accepted upload marks the result delivered; a rejection keeps the
                // server's message.
                if (answer.accepted) { delivered = true; UploadState.Done(answer.message) } else UploadState.Error(answer.message)
            } catch (e: IOException) {
                UploadState.Error(ctx.getString(R.string.lotw_error_network))
            } catch (e: Exception) {
                UploadState.Error("${ctx.getString(R.string.lotw_error_server)} (${e.message})")
            }
        }
    }

    fun save(uri: Uri) {
        val r = result ?: return
        viewModelScope.launch {
            saveNote = try {
                // The !! throws when no stream can be opened, and the catch below turns that into
                // the note.
                withContext(Dispatchers.IO) { ctx.contentResolver.openOutputStream(uri)!!.use { it.write(r.tq8) } }
                // Set only after the write succeeds.
                delivered = true
                ctx.getString(R.string.file_saved)
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
        }
    }

    fun close() {
        val r = result
        // delivered is not reset here; the next sign call resets it.
        result = null; error = null
        // The keys are deleted in the background after the result is already cleared.
        if (r != null && !delivered) viewModelScope.launch { db.duplicateQsoDao().deleteByKeys(r.keys) }
    }
}
