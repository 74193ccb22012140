/*
 * Builds a QSO report request from the query form, runs it on the IO dispatcher and exposes either
 * the filtered rows or an error string id as Compose state. query clears both fields, stops early
 * when offline mode is on or credentials are blank, then launches a coroutine. That coroutine's
 * result or caught exception fills exactly one of results or error. LotwQuery turns the form into
 * request parameters, and after the download it drops confirmed rows for the uploaded choice.
 */
package moe.teltario.taffyqsl.ui.lotw

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.lotw.LotwAuthException
import moe.teltario.taffyqsl.data.lotw.LotwClient
import moe.teltario.taffyqsl.data.settings.SettingsStore
import java.io.IOException

/** The query form: qsl is QSL_ANY, QSL_CONFIRMED or QSL_UPLOADED; dates are yyyy-MM-dd or "" for any. */
data class LotwQuery(
    val call: String = "",
    val ownCall: String = "",
    val qsl: Int = QSL_ANY,
    val since: String = "",
    val until: String = "",
    val dxccDetail: Boolean = false,
) {
    /** The report's parameters (the client adds login, password and qso_query=1). */
    fun params(): Map<String, String> = buildMap {
        // Only QSL_CONFIRMED sends "yes". QSL_ANY and QSL_UPLOADED both send "no" and get the same
        // download, and filter is what later tells them apart.
        put("qso_qsl", if (qsl == QSL_CONFIRMED) "yes" else "no")
        if (dxccDetail) put("qso_qsldetail", "yes")
        // Blank fields are left out entirely; callsigns are trimmed and upper-cased, while dates
        // go out exactly as typed.
        if (call.isNotBlank()) put("qso_callsign", call.trim().uppercase())
        if (ownCall.isNotBlank()) put("qso_owncall", ownCall.trim().uppercase())
        if (since.isNotBlank()) put("qso_startdate", since)
        if (until.isNotBlank()) put("qso_enddate", until)
    }

    /** The service has no "not yet confirmed" switch: uploaded keeps the records without a QSL. */
    fun filter(records: List<Map<String, String>>) =
        records.filter { qsl != QSL_UPLOADED || it["QSL_RCVD"] != "Y" }

    /**
     * Values for qsl; any other Int acts like QSL_ANY in both params and filter.
     */
    companion object {
        const val QSL_ANY = 0
        const val QSL_CONFIRMED = 1
        const val QSL_UPLOADED = 2
    }
}

class LotwViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Null while no query has finished or after a failure; an empty list means the report
     * succeeded but nothing was left after filtering.
     */
    var results by mutableStateOf<List<Map<String, String>>?>(null)
        private set
    /**
     * A string resource id for the screen to resolve; null when there is no error.
     */
    var error by mutableStateOf<Int?>(null)
        private set

    fun query(q: LotwQuery) {
        // Settings are read anew on every call, so a change made on the settings screen applies to
        // the next query.
        val settings = SettingsStore(getApplication())
        // Clearing first keeps an earlier result from showing beside a new error or while the
        // request runs.
        results = null
        error = when {
            settings.offlineMode -> R.string.offline_mode
            settings.lotwUsername.isBlank() || settings.lotwPassword.isBlank() -> R.string.lotw_error_no_credentials
            else -> null
        }
        if (error != null) return
        viewModelScope.launch {
            try {
                // Only the report runs on IO; the assignments after it run back in viewModelScope,
                // where Compose state is written.
                val records = withContext(Dispatchers.IO) {
                    LotwClient(settings.lotwUrl).report(settings.lotwUsername, settings.lotwPassword, q.params())
                }
                results = q.filter(records)
            } catch (e: LotwAuthException) {
                error = R.string.lotw_error_auth_failed
            } catch (e: IOException) {
                error = R.string.lotw_error_network
            } catch (e: Exception) {
                error = R.string.lotw_error_server
            }
        }
    }
}
