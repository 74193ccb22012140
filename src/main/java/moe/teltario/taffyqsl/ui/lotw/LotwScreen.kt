/*
 * LoTW query screen. Without a stored username it shows only a prompt leading to settings.
 * Otherwise it keeps the filter fields in saveable state, builds a LotwQuery from them on each tap
 * and hands it to LotwViewModel. Below the filters it shows the view model's error, a notice for
 * no results, or a lazy list of results. DateButton supplies ISO dates for since and until, and
 * LotwQsoCard draws one record map.
 */
package moe.teltario.taffyqsl.ui.lotw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.ui.settings.dateFormatter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

@Composable
fun LotwScreen(onGoToSettings: () -> Unit) {
    val context = LocalContext.current
    // Read once while the screen stays in composition; a username changed later shows only after
    // the screen is composed again.
    val username = remember { SettingsStore(context).lotwUsername }
    if (username.isBlank()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.lotw_no_credentials), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.lotw_no_credentials_desc), Modifier.padding(vertical = 8.dp))
            Button(onClick = onGoToSettings) { Text(stringResource(R.string.lotw_go_to_settings)) }
        }
        // Returning early means the view model and filter state are created only when a username
        // exists.
        return
    }
    val vm: LotwViewModel = viewModel()
    var call by rememberSaveable { mutableStateOf("") }
    var ownCall by rememberSaveable { mutableStateOf("") }
    // Holds the index of the selected chip, starting at LotwQuery.QSL_ANY; the chips compare their
    // position with it.
    var qsl by rememberSaveable { mutableStateOf(LotwQuery.QSL_ANY) }
    var since by rememberSaveable { mutableStateOf("") }
    var until by rememberSaveable { mutableStateOf("") }
    var detail by rememberSaveable { mutableStateOf(false) }
    var more by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text(stringResource(R.string.lotw_logged_in_as, username), style = MaterialTheme.typography.labelLarge)
        OutlinedTextField(
            value = call, onValueChange = { call = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.lotw_filter_worked_call)) },
            placeholder = { Text(stringResource(R.string.lotw_query_hint)) },
        )
        // Collapsing hides the extra filters but keeps their values, and they still go into the
        // query.
        TextButton(onClick = { more = !more }) {
            Text(stringResource(if (more) R.string.lotw_less_filters else R.string.lotw_more_filters))
        }
        if (more) {
            OutlinedTextField(
                value = ownCall, onValueChange = { ownCall = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.lotw_filter_own_call)) },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(R.string.lotw_filter_any, R.string.lotw_filter_confirmed, R.string.lotw_filter_uploaded)
                    .forEachIndexed { i, label ->
                        FilterChip(selected = qsl == i, onClick = { qsl = i }, label = { Text(stringResource(label)) })
                    }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DateButton(since, R.string.lotw_since_any, R.string.lotw_since_date) { since = it }
                DateButton(until, R.string.lotw_until_any, R.string.lotw_until_date) { until = it }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = detail, onCheckedChange = { detail = it })
                Text(stringResource(R.string.lotw_show_dxcc_detail))
            }
        }
        Button(onClick = { vm.query(LotwQuery(call, ownCall, qsl, since, until, detail)) }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.lotw_query))
        }
        val results = vm.results
        // An error is shown instead of any results.
        when {
            vm.error != null -> Text(
                stringResource(vm.error!!), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 16.dp),
            )
            results != null && results.isEmpty() -> Text(stringResource(R.string.lotw_no_results), Modifier.padding(vertical = 16.dp))
            results != null -> {
                // Rebuilt only when the results list changes.
                val content = remember(results) { ItemContentLambda(results) }
                LazyColumn(Modifier.fillMaxWidth().weight(1f).padding(top = 8.dp)) {
                    items(
                        count = results.size,
                        key = KeyLambda({ it.toString() }, results),
                        contentType = ContentTypeLambda(DefaultKeyLambda, results),
                    ) { i -> with(content) { invoke(i) } }
                }
            }
        }
    }
}

/** "any" or the date; a tap opens a date picker whose dismiss button clears it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DateButton(date: String, anyLabel: Int, dateLabel: Int, onDate: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    TextButton(onClick = { open = true }) {
        Text(if (date.isEmpty()) stringResource(anyLabel) else stringResource(dateLabel, date))
    }
    // Closing leaves composition, so the picker state starts fresh each time it opens.
    if (!open) return
    val state = rememberDatePickerState()
    DatePickerDialog(
        onDismissRequest = { open = false },
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onDate(Instant.ofEpochMilli(it).atOffset(ZoneOffset.UTC).toLocalDate().toString()) }
                open = false
            }) { Text(stringResource(R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = { onDate(""); open = false }) { Text(stringResource(R.string.clear_date_filter)) }
        },
    ) { DatePicker(state) }
}

@Composable
fun LotwQsoCard(record: Map<String, String>) {
    val format = dateFormatter()
    // A QSO_DATE that is not yyyyMMdd is shown unchanged.
    val date = record["QSO_DATE"].orEmpty().let { d ->
        runCatching { LocalDate.parse(d, DateTimeFormatter.BASIC_ISO_DATE).format(format) }.getOrDefault(d)
    }
    // The first four digits become HH:mm, so "231507" shows as "23:15"; a shorter value is shown
    // as is.
    val time = record["TIME_ON"].orEmpty().let { if (it.length >= 4) it.substring(0, 2) + ":" + it.substring(2, 4) else it }
    // Only "Y" counts as confirmed; every other value is labelled as uploaded.
    val confirmed = record["QSL_RCVD"] == "Y"
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(record["CALL"].orEmpty(), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(if (confirmed) R.string.lotw_filter_confirmed else R.string.lotw_filter_uploaded))
            }
            // Blank band or mode is left out; the date-and-time part always has at least " UTC".
            Text(listOf(record["BAND"], record["MODE"], "$date $time UTC").filter { !it.isNullOrBlank() }.joinToString(" · "))
            // Lists only the detail fields that are present and non-blank, each as its key
            // followed by its value.
            val details = listOf("COUNTRY", "DXCC", "STATE", "CNTY", "GRIDSQUARE", "CQZ", "ITUZ").mapNotNull { k ->
                record[k]?.takeIf { it.isNotBlank() }?.let { "$k $it" }
            }
            if (details.isNotEmpty()) Text(details.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        }
    }
}
