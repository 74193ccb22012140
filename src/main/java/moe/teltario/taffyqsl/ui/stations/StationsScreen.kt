/*
 * Lists saved stations as cards and runs add, edit and delete through one state each.
 * StationsScreen turns the view model's LiveData into Compose state. editing and deleting hold the
 * station a card acted on, and adding opens the editor empty. StationEditDialog keeps every field
 * in local state, suggests DXCC entities as the user types, and reloads state values when the
 * entity changes. It prefills CQ and ITU zones from StationData and saves a StationLocation only
 * when its checks pass. Picker is a labelled dropdown shared by the callsign and state fields.
 */
package moe.teltario.taffyqsl.ui.stations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.config.DxccEntity
import moe.teltario.taffyqsl.data.config.StateValue
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.domain.model.StationLocation

@Suppress("UNCHECKED_CAST")
@Composable
fun StationsScreen() {
    val vm: StationViewModel = viewModel()
    // remember keeps one Flow across recompositions. The list starts empty, so the no-stations
    // text can show until the first emission.
    val stations by remember { vm.stations.asFlow() }.collectAsState(emptyList())
    // Kept as MutableState objects rather than delegated vars, because the objects themselves are
    // passed to StationsItemContent.
    val editing = remember { mutableStateOf<StationLocation?>(null) }
    val deleting = remember { mutableStateOf<StationLocation?>(null) }
    var adding by remember { mutableStateOf(false) }
    Scaffold(floatingActionButton = {
        FloatingActionButton(onClick = { adding = true }) { Icon(Icons.Default.Add, stringResource(R.string.add_station)) }
    }) { padding ->
        if (stations.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { Text(stringResource(R.string.no_stations)) }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by station id, so a card keeps its place and state when the list
                // changes.
                items(
                    count = stations.size,
                    key = StationsItemsKey({ it?.id }, stations) as (Int) -> Any,
                    contentType = StationsItemsContentType(StationsItemsNullKey, stations),
                    itemContent = StationsItemContent(stations, editing, deleting) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
    }
    // The editor opens empty for adding or filled for editing; closing clears both triggers.
    if (adding || editing.value != null) {
        StationEditDialog(vm, editing.value) { adding = false; editing.value = null }
    }
    // Delete asks first. Confirming calls vm.delete and closes the dialog, and the list updates
    // when the database emits.
    deleting.value?.let { station ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { Text(stringResource(R.string.station_delete_title)) },
            text = { Text(stringResource(R.string.station_delete_message, station.name)) },
            confirmButton = { TextButton(onClick = { vm.delete(station); deleting.value = null }) { Text(stringResource(R.string.delete_station_confirm)) } },
            dismissButton = { TextButton(onClick = { deleting.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/**
 * Shows the name, then the callsign and DXCC name; the buttons only report through onEdit and
 * onDelete.
 */
@Composable
fun StationCard(station: StationLocation, onEdit: () -> Unit, onDelete: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(station.name, style = MaterialTheme.typography.titleMedium)
                Text("${station.callSign} · ${station.dxccName}")
            }
            IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, stringResource(R.string.edit_station)) }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, stringResource(R.string.delete_station)) }
        }
    }
}

@Composable
internal fun Picker(label: String, value: String, options: List<Pair<String, String>>, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Text(label, style = MaterialTheme.typography.labelMedium)
    Box {
        // Shows the label of the option whose value matches, else the raw value. A value missing
        // from options, such as the select-callsign prompt, still shows.
        OutlinedButton(onClick = { open = true }, Modifier.fillMaxWidth()) { Text(options.firstOrNull { it.first == value }?.second ?: value) }
        DropdownMenu(open, { open = false }) {
            // Picking reports the value, not the label, and closes the menu.
            options.forEach { (v, text) -> DropdownMenuItem(text = { Text(text) }, onClick = { onPick(v); open = false }) }
        }
    }
}

@Composable
private fun StationEditDialog(vm: StationViewModel, station: StationLocation?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Read once each time the dialog opens; a changed debug setting takes effect the next time the
    // editor opens.
    val debug = remember { SettingsStore(context).debugMode }
    val callsigns = remember { vm.callsigns() }
    var name by remember { mutableStateOf(station?.name ?: "") }
    // A new station defaults to the first certificate callsign, or "" when there is none.
    var callSign by remember { mutableStateOf(station?.callSign ?: callsigns.firstOrNull() ?: "") }
    // Looked up from the stored DXCC number; null for a new station.
    var entity by remember { mutableStateOf(station?.let { vm.data.entity(it.dxcc) }) }
    // query is compared with this label to tell whether the search text still names the chosen
    // entity.
    fun label(e: DxccEntity) = if (debug) context.getString(R.string.dxcc_entity_debug, e.name, e.arrlId) else e.name
    var query by remember { mutableStateOf(entity?.let(::label) ?: "") }
    var grid by remember { mutableStateOf(station?.grid ?: "") }
    // Both start empty and are written by loadStationEditStateValues, which is handed the state
    // objects.
    val stateFieldId = remember { mutableStateOf("") }
    val stateValues = remember { mutableStateOf(emptyList<StateValue>()) }
    var state by remember { mutableStateOf(station?.state ?: "") }
    var cq by remember { mutableStateOf(station?.cqZone ?: "") }
    var itu by remember { mutableStateOf(station?.ituZone ?: "") }
    var county by remember { mutableStateOf(station?.county ?: "") }
    var iota by remember { mutableStateOf(station?.iota ?: "") }
    // Set by the first Save press, so required-field errors show only after a save was tried.
    var tried by remember { mutableStateOf(false) }
    // Keyed on entity, so picking another entity reloads the state field and its values. Nothing
    // runs while no entity is chosen.
    LaunchedEffect(entity) { entity?.let { loadStationEditStateValues(vm, it, stateFieldId, stateValues) } }
    // An empty grid is allowed. A non-empty one must pass isValidGrid, so "JO6" shows the error
    // and blocks Save.
    val gridBad = grid.isNotEmpty() && !StationViewModel.isValidGrid(grid)
    val required = stringResource(R.string.required_field)

    // Save requires a name, a callsign, an entity and an empty or valid grid. stateFieldName is
    // set only when a state is chosen, and county is tagged US_COUNTY only under US_STATE. Park
    // fields carry over from the stored station, and id 0 makes vm.save insert.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (station == null) R.string.new_station else R.string.edit_station)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.station_name)) }, singleLine = true,
                    isError = tried && name.isBlank(), supportingText = { if (tried && name.isBlank()) Text(required) })
                // With no certificates and no stored callsign there is nothing to pick, so a
                // prompt to import certificates shows instead.
                if (callsigns.isEmpty() && callSign.isEmpty()) {
                    Text(stringResource(R.string.no_certs_import_first), color = MaterialTheme.colorScheme.error)
                } else {
                    // The current callsign is added to the options, so a stored one without a
                    // certificate still appears; blanks and duplicates are dropped.
                    Picker(stringResource(R.string.callsign), callSign.ifEmpty { stringResource(R.string.select_callsign) },
                        (callsigns + callSign).filter { it.isNotEmpty() }.distinct().map { it to it }) { callSign = it }
                }
                OutlinedTextField(query, { query = it }, label = { Text(stringResource(R.string.dxcc_entity)) },
                    placeholder = { Text(stringResource(R.string.dxcc_search_hint)) }, singleLine = true,
                    isError = tried && entity == null, supportingText = { if (tried && entity == null) Text(required) })
                // Suggestions show while no entity is picked, or once the text differs from the
                // chosen entity's label. Editing the text does not clear entity, so the earlier
                // pick is saved unless another one is chosen.
                if (entity == null || query != label(entity!!)) {
                    // At most six matches are listed.
                    vm.searchEntities(query).take(6).forEach { e ->
                        Text(label(e), Modifier.fillMaxWidth().clickable {
                            // Choosing an entity clears the state and overwrites both zone fields
                            // with vm.data.zones for that entity.
                            entity = e; query = label(e); state = ""
                            vm.data.zones(e.arrlId).let { (c, i) -> cq = c; itu = i }
                        }.padding(8.dp))
                    }
                }
                // Input is trimmed on every keystroke, so leading or trailing spaces never stay in
                // the field.
                OutlinedTextField(grid, { grid = it.trim() }, label = { Text(stringResource(R.string.grid_square)) }, singleLine = true,
                    isError = gridBad, supportingText = { if (gridBad) Text(stringResource(R.string.grid_format_error)) })
                // The state picker appears only when the chosen entity has state values.
                if (stateValues.value.isNotEmpty()) {
                    val none = stringResource(R.string.none)
                    Picker(stringResource(R.string.state_province), state,
                        listOf("" to none) + stateValues.value.map { it.abbrev to "${it.abbrev} - ${it.name}" }) { s ->
                        state = s
                        // A state pick sets the zones again from zones(arrlId, state). Choosing
                        // none passes an empty state.
                        entity?.let { vm.data.zones(it.arrlId, s) }?.let { (c, i) -> cq = c; itu = i }
                    }
                }
                // Zone fields stay free text and are trimmed only when saved.
                OutlinedTextField(cq, { cq = it }, label = { Text(stringResource(R.string.cq_zone)) }, singleLine = true)
                OutlinedTextField(itu, { itu = it }, label = { Text(stringResource(R.string.itu_zone)) }, singleLine = true)
                OutlinedTextField(county, { county = it }, label = { Text(stringResource(R.string.county)) }, singleLine = true)
                OutlinedTextField(iota, { iota = it }, label = { Text(stringResource(R.string.iota_id)) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                tried = true
                val e = entity
                if (name.isBlank() || callSign.isEmpty() || e == null || gridBad) return@TextButton
                vm.save(
                    StationLocation(
                        id = station?.id ?: 0, name = name.trim(), callSign = callSign, dxcc = e.arrlId, dxccName = e.name,
                        grid = grid, state = state, stateFieldName = if (state.isEmpty()) "" else stateFieldId.value,
                        county = county.trim(), countyFieldName = if (county.isNotBlank() && stateFieldId.value == "US_STATE") "US_COUNTY" else "",
                        park = station?.park ?: "", parkFieldName = station?.parkFieldName ?: "",
                        cqZone = cq.trim(), ituZone = itu.trim(), iota = iota.trim().uppercase(),
                    ),
                )
                onDismiss()
            }) { Text(stringResource(R.string.save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
