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
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.StationEntity
import moe.teltario.taffyqsl.data.lotw.LotwClient
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.data.sign.SignResult
import moe.teltario.taffyqsl.data.sign.Tq8Signer

/** Signs a log or an ADIF file's records, then saves or uploads the .tq8 (shared by both signing screens). */
class SignViewModel(private val ctx: Application) : ViewModel() {
    private val db = AppDatabase.get(ctx)
    var stations by mutableStateOf(emptyList<StationEntity>()); private set
    var signing by mutableStateOf(false); private set
    var result by mutableStateOf<SignResult?>(null); private set
    var error by mutableStateOf<String?>(null); private set
    var upload by mutableStateOf<UploadState>(UploadState.Idle); private set
    var saveNote by mutableStateOf<String?>(null); private set
    private var name = "log"
    /** The result's duplicate keys: stored while pending, kept once saved or uploaded, taken out when the batch goes nowhere. */
    private var kept = false
    private var dropped = false

    suspend fun loadStations() { stations = db.stationDao().getAll() }

    fun hasCert(station: StationEntity): Boolean = CertificateStore(ctx).findByCallsign(station.callSign) != null

    fun sign(
        name: String, station: StationEntity, from: LocalDate?, to: LocalDate?, andUpload: Boolean,
        records: suspend () -> List<Map<String, String>>,
    ) {
        this.name = name; signing = true; error = null
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) {
                    val store = CertificateStore(ctx)
                    val cert = store.findByCallsign(station.callSign)
                        ?: throw IllegalStateException(ctx.getString(R.string.no_cert_for_callsign))
                    Tq8Signer(StationData.get(ctx), db.duplicateQsoDao())
                        .sign(records(), station, cert, store.chain(cert.alias).first(), store.privateKey(cert.alias), from, to)
                }
                kept = false; dropped = false; saveNote = null; upload = UploadState.Idle; result = r
                if (andUpload) upload()
            } catch (e: Exception) {
                error = e.message ?: e.toString()
            }
            signing = false
        }
    }

    fun upload() {
        val r = result ?: return
        val settings = SettingsStore(ctx)
        if (settings.offlineMode) { upload = UploadState.Error(ctx.getString(R.string.offline_mode)); return }
        upload = UploadState.Uploading
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                try {
                    val answer = LotwClient(settings.lotwUrl).upload("$name.tq8", r.tq8)
                    if (answer.accepted) UploadState.Done(answer.message) else UploadState.Error(answer.message)
                } catch (e: IOException) {
                    UploadState.Error(ctx.getString(R.string.lotw_error_network))
                } catch (e: Exception) {
                    UploadState.Error("${ctx.getString(R.string.lotw_error_server)} (${e.message})")
                }
            }
            settle(r, state is UploadState.Done)
            upload = state
        }
    }

    fun save(uri: Uri) {
        val r = result ?: return
        viewModelScope.launch {
            saveNote = try {
                withContext(Dispatchers.IO) { ctx.contentResolver.openOutputStream(uri)!!.use { it.write(r.tq8) } }
                settle(r, true)
                ctx.getString(R.string.file_saved)
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
        }
    }

    fun close() {
        val r = result
        result = null; error = null; upload = UploadState.Idle; saveNote = null
        if (r != null) viewModelScope.launch { settle(r, false) }
    }

    private suspend fun settle(r: SignResult, delivered: Boolean) = withContext(Dispatchers.IO) {
        val dao = db.duplicateQsoDao()
        if (delivered) {
            if (dropped) dao.insertAll(r.entries)
            kept = true; dropped = false
        } else if (!kept && !dropped) {
            dao.deleteByKeys(r.entries.map { it.key })
            dropped = true
        }
    }
}
