/*
 * Backs the station list and editor. Stations stream from the database as StationLocation models,
 * entity, state-field and zone lookups go to StationData, and writes run on the IO dispatcher in
 * viewModelScope. Callsigns come from imported certificates.
 */
package moe.teltario.taffyqsl.ui.stations

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.config.DxccEntity
import moe.teltario.taffyqsl.data.config.StateValue
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.domain.model.StationLocation
import moe.teltario.taffyqsl.domain.model.toLocation

class StationViewModel(app: Application) : AndroidViewModel(app) {
    private val dao = AppDatabase.get(app).stationDao()
    val data: StationData = StationData.get(app)

    /**
     * The mapping to StationLocation runs again on every emission of the DAO's LiveData.
     */
    val stations: LiveData<List<StationLocation>> = dao.getAllLive().map { list -> list.map { it.toLocation() } }

    /**
     * One entry per callsign even when several certificates share it, kept in the store's list
     * order.
     */
    fun callsigns(): List<String> = CertificateStore(getApplication()).list().map { it.callsign }.distinct()

    fun stateFieldId(arrlId: Int): String = data.stateFieldId(arrlId)

    fun loadStateValues(fieldId: String, arrlId: Int): List<StateValue> = data.stateValues(fieldId, arrlId)

    /** Entities whose name contains [query] or whose number starts with it; current ones first. */
    fun searchEntities(query: String): List<DxccEntity> = query.trim().let { q ->
        if (q.isEmpty()) emptyList()
        else data.entities.filter { it.name.contains(q, true) || it.arrlId.toString().startsWith(q) }.sortedBy { it.deleted }
    }

    fun save(station: StationLocation) = viewModelScope.launch(Dispatchers.IO) {
        // Id 0 marks a station not yet stored, so it is inserted; any other id updates that row.
        if (station.id == 0L) dao.insert(station.toEntity()) else dao.update(station.toEntity())
    }

    fun delete(station: StationLocation) = viewModelScope.launch(Dispatchers.IO) { dao.delete(station.toEntity()) }

    companion object {
        /**
         * The whole string must match: "JO62" and "jo62qm" pass, while "JO6" and "JS62" fail.
         * Field letters run A–R and subsquare letters A–X.
         */
        private val GRID = Regex("[A-R]{2}[0-9]{2}([A-X]{2})?", RegexOption.IGNORE_CASE)

        /** A grid square is 4 or 6 Maidenhead characters (field, square, optional subsquare). */
        fun isValidGrid(grid: String): Boolean = GRID.matches(grid)
    }
}
