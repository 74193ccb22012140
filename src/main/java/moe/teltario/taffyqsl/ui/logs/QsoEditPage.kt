package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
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
import moe.teltario.taffyqsl.ui.stations.Picker

/** Edits QSO [id] of log [fileName], or adds one when id is -1. */
@Composable
fun QsoEditScreen(navController: NavController, fileName: String, id: Long) {
    val context = LocalContext.current
    val settings = remember { SettingsStore(context) }
    val local = settings.useLocalTime
    val db = remember { AppDatabase.get(context) }
    val satellites = remember { StationData.get(context).satellites.map { it.name } }
    val none = stringResource(R.string.none)
    fun options(values: List<String>) = listOf("" to none) + values.map { it to it }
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
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = `ComposableSingletons$QsoListScreenKt`.backIcon) },
                actions = { TextButton(onClick = save) { Text(stringResource(R.string.save)) } },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Field(R.string.callsign, form.callsign, errors["callsign"]) { form = form.copy(callsign = it.uppercase()) }
            Text(stringResource(if (local) R.string.qso_local_date_time else R.string.qso_utc_date_time))
            Field(if (local) R.string.qso_date_local else R.string.qso_date_utc, form.date, errors["date"]) { form = form.copy(date = it) }
            Field(if (local) R.string.qso_time_local else R.string.qso_time_utc, form.time, errors["time"]) { form = form.copy(time = it) }
            Picker(stringResource(R.string.band), form.band, options(BandPlan.bands)) { form = form.copy(band = it, bandInferred = false) }
            if (form.bandInferred) Text(stringResource(R.string.band_inferred, form.band))
            Field(R.string.frequency_mhz, form.freq, errors["band"], arg = form.band) { form = QsoRules.withFreq(form, it, false) }
            Field(R.string.mode, form.mode, null) { form = form.copy(mode = it.uppercase()) }
            Field(R.string.submode, form.submode, null) { form = form.copy(submode = it.uppercase()) }
            Picker(stringResource(R.string.rx_band), form.rxBand, options(BandPlan.bands)) { form = form.copy(rxBand = it, rxBandInferred = false) }
            if (form.rxBandInferred) Text(stringResource(R.string.band_inferred, form.rxBand))
            Field(R.string.rx_frequency_mhz, form.rxFreq, errors["rxBand"], arg = form.rxBand) { form = QsoRules.withFreq(form, it, true) }
            Picker(stringResource(R.string.propagation_mode), form.propMode, options(QsoRules.PROP_MODES)) { form = form.copy(propMode = it) }
            if (form.propMode == "SAT") Picker(stringResource(R.string.satellite), form.satName, options(satellites)) { form = form.copy(satName = it) }
        }
    }
}

@Composable
private fun Field(label: Int, value: String, error: Int?, arg: String = "", onChange: (String) -> Unit) {
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(), singleLine = true, label = { Text(stringResource(label)) }, isError = error != null,
        supportingText = error?.let { { Text(stringResource(it, arg)) } },
    )
}
