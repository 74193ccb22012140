package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.config.BandPlan
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.settings.SettingsStore

/** Edits QSO [id] of log [fileName], or adds one when id is -1; Save stores it (in UTC) and returns to the list. */
@Composable
fun QsoEditScreen(navController: NavController, fileName: String, id: Long) {
    val context = LocalContext.current
    val settings = remember { SettingsStore(context) }
    val local = settings.useLocalTime
    val db = remember { AppDatabase.get(context) }
    val satellites = remember { listOf("") + StationData.get(context).satellites.map { it.name } }
    var form by remember { mutableStateOf(QsoForm()) }
    var errors by remember { mutableStateOf(emptyMap<String, Int>()) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(id) {
        form = if (id >= 0) db.qsoRecordDao().getById(id)?.let { QsoRules.toForm(it, local, settings.dateFormat) } ?: QsoForm()
        else LocalDateTime.now(if (local) ZoneId.systemDefault() else ZoneOffset.UTC).let {
            QsoForm(date = it.format(DateTimeFormatter.ofPattern(settings.dateFormat)), time = it.format(DateTimeFormatter.ofPattern("HH:mm")))
        }
    }
    val save: () -> Unit = {
        val (row, errs) = QsoRules.validate(form, fileName, id, local, settings.dateFormat)
        errors = errs
        if (row != null) scope.launch(Dispatchers.Main) {
            if (id < 0) db.qsoRecordDao().insert(row) else db.qsoRecordDao().update(row)
            syncQsoCount(db, fileName)
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (id < 0) R.string.new_qso else R.string.edit_qso)) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = `ComposableSingletons$QsoListScreenKt`.`lambda$-1056737313`) },
                actions = { TextButton(onClick = save) { Text(stringResource(R.string.save)) } },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Field(R.string.callsign, form.callsign, errors["callsign"]) { form = form.copy(callsign = it.uppercase()) }
            Text(stringResource(if (local) R.string.qso_local_date_time else R.string.qso_utc_date_time), style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Field(if (local) R.string.qso_date_local else R.string.qso_date_utc, form.date, errors["date"], Modifier.weight(1f)) { form = form.copy(date = it) }
                Field(if (local) R.string.qso_time_local else R.string.qso_time_utc, form.time, errors["time"], Modifier.weight(1f)) { form = form.copy(time = it) }
            }
            Pick(R.string.band, form.band, listOf("") + BandPlan.bands, if (form.bandInferred) R.string.band_inferred else null) {
                form = form.copy(band = it, bandInferred = false)
            }
            Field(R.string.frequency_mhz, form.freq, errors["band"], number = true, arg = form.band) { form = QsoRules.withFreq(form, it, false) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Field(R.string.mode, form.mode, null, Modifier.weight(1f)) { form = form.copy(mode = it.uppercase()) }
                Field(R.string.submode, form.submode, null, Modifier.weight(1f)) { form = form.copy(submode = it.uppercase()) }
            }
            Pick(R.string.rx_band, form.rxBand, listOf("") + BandPlan.bands, if (form.rxBandInferred) R.string.band_inferred else null) {
                form = form.copy(rxBand = it, rxBandInferred = false)
            }
            Field(R.string.rx_frequency_mhz, form.rxFreq, errors["rxBand"], number = true, arg = form.rxBand) { form = QsoRules.withFreq(form, it, true) }
            Pick(R.string.propagation_mode, form.propMode, QsoRules.PROP_MODES) { form = form.copy(propMode = it) }
            if (form.propMode == "SAT") Pick(R.string.satellite, form.satName, satellites) { form = form.copy(satName = it) }
        }
    }
}

@Composable
private fun Field(
    label: Int, value: String, error: Int?, modifier: Modifier = Modifier.fillMaxWidth(), number: Boolean = false, arg: String = "",
    onChange: (String) -> Unit,
) {
    OutlinedTextField(
        value, onChange, modifier, singleLine = true, label = { Text(stringResource(label)) }, isError = error != null,
        supportingText = error?.let { { Text(stringResource(it, arg)) } },
        keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
    )
}

/** A read-only field that opens a menu of [options] ("" shown as none). */
@Composable
private fun Pick(label: Int, value: String, options: List<String>, note: Int? = null, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    val none = stringResource(R.string.none)
    Box {
        OutlinedTextField(
            value.ifEmpty { none }, {}, Modifier.fillMaxWidth(), readOnly = true, singleLine = true,
            label = { Text(stringResource(label)) }, supportingText = note?.let { { Text(stringResource(it, value)) } },
        )
        Box(Modifier.matchParentSize().clickable { open = true })
        DropdownMenu(open, { open = false }) {
            options.forEach { o -> DropdownMenuItem(text = { Text(o.ifEmpty { none }) }, onClick = { onPick(o); open = false }) }
        }
    }
}
