/*
 * Compose UI for signing QSOs into a .tq8 file. SignLogDialog signs a stored log and SignAdifTab
 * signs an ADIF file the user picks. Both use SignForm for the station and date filter, and
 * SignDialogs for the progress, failure and result dialogs. All state lives in SignViewModel; the
 * UI only reads its fields and calls signLog, signFile, save, upload and close. Each place passes
 * its own SignLabels, a set of composable lambdas for the shared labels.
 */
package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.LocalDate
import moe.teltario.taffyqsl.R

/** The checked-in label lambdas one signing place uses. */
private class SignLabels(
    val empty: @Composable () -> Unit, val progress: @Composable () -> Unit, val save: @Composable RowScope.() -> Unit,
    val upload: @Composable RowScope.() -> Unit, val close: @Composable RowScope.() -> Unit, val ok: @Composable RowScope.() -> Unit,
    val failed: @Composable () -> Unit, val selectStation: @Composable () -> Unit, val clearDates: @Composable RowScope.() -> Unit,
    val sign: @Composable RowScope.() -> Unit,
)

/**
 * Built on first use from the `ComposableSingletons$QsoListScreenKt` lambdas. The arguments are
 * positional and many share a type, so they must follow SignLabels' parameter order; for example,
 * empty receives signingProgressConfirmButton.
 */
private val logLabels by lazy {
    with(`ComposableSingletons$QsoListScreenKt`) {
        SignLabels(signingProgressConfirmButton, signingInProgressTitle, saveTq8ButtonText, uploadButtonText, closeButtonText,
            signingFailedOkButtonText, signingFailedTitle, selectStationText, clearDateFilterButtonText, signButtonText)
    }
}

/**
 * The same set for the ADIF tab, taken from `ComposableSingletons$LogsScreenKt` in the same order.
 */
private val fileLabels by lazy {
    with(`ComposableSingletons$LogsScreenKt`) {
        SignLabels(signingProgressConfirmButton, signingInProgressTitle, saveTq8ButtonText, uploadButtonText, closeButtonText,
            signingFailedOkButtonText, signingFailedTitle, selectStationText, clearDateFilterButtonText, signButtonText)
    }
}

/** Made with the current Application: the default factory keeps the first one it saw (a stale one in tests). */
@Composable
private fun signViewModel(): SignViewModel {
    val app = LocalContext.current.applicationContext as Application
    // The initializer builds the view model with app; it is created once per ViewModelStoreOwner
    // and reused on later calls.
    return viewModel { SignViewModel(app) }
}

@Composable
fun SignLogDialog(fileName: String, onDismiss: () -> Unit) {
    val vm = signViewModel()
    // The form shows only while no signing, result or error is present; after that, SignDialogs
    // takes over within the same composable.
    if (!vm.signing && vm.result == null && vm.error == null) AlertDialog(
        onDismissRequest = onDismiss,
        title = `ComposableSingletons$QsoListScreenKt`.selectStationToSignTitle,
        text = { Column(Modifier.verticalScroll(rememberScrollState())) { SignForm(vm, logLabels) } },
        confirmButton = { TextButton(onClick = { vm.signLog(fileName, false) }, enabled = vm.ready, content = logLabels.sign) },
        dismissButton = {
            Row {
                TextButton(onClick = onDismiss, content = `ComposableSingletons$QsoListScreenKt`.signCancelButtonText)
                // Passes true, so a successful signing goes straight on to upload.
                TextButton(onClick = { vm.signLog(fileName, true) }, enabled = vm.ready) { Text(stringResource(R.string.sign_and_upload)) }
            }
        },
    )
    // Closing a result or an error also dismisses the whole dialog through onDismiss.
    SignDialogs(vm, logLabels, onClosed = onDismiss)
}

@Composable
fun SignAdifTab() {
    val vm = signViewModel()
    val ctx = LocalContext.current
    // The picked Uri is kept in saveable state and so survives recreation.
    var file by rememberSaveable { mutableStateOf<Uri?>(null) }
    // A cancelled picker returns null and keeps the earlier file.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { if (it != null) file = it }
    // The display name is looked up again only when the file changes.
    val name = remember(file) { file?.let { displayName(ctx, it) } }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.sign_adif_description))
        OutlinedButton(onClick = { picker.launch(arrayOf("*/*")) }) { Text(stringResource(R.string.select_adif_file)) }
        Text("${stringResource(R.string.source_file)}: ${name ?: "-"}")
        SignForm(vm, fileLabels)
        if (vm.station == null) Text(stringResource(R.string.select_station_first))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The !! calls rely on the button being enabled only once a file is chosen.
            Button(onClick = { vm.signFile(file!!, name!!, false) }, enabled = vm.ready && file != null, content = fileLabels.sign)
            OutlinedButton(onClick = { vm.signFile(file!!, name!!, true) }, enabled = vm.ready && file != null) { Text(stringResource(R.string.sign_and_upload)) }
        }
    }
    // No onClosed is passed, so the tab stays after the result is closed.
    SignDialogs(vm, fileLabels)
}

@Composable
private fun SignForm(vm: SignViewModel, l: SignLabels) {
    // Reloads the stations each time SignForm enters composition.
    LaunchedEffect(Unit) { vm.loadStations() }
    Column {
        l.selectStation()
        vm.stations.forEach { s ->
            Row(Modifier.fillMaxWidth().selectable(vm.station == s) { vm.choose(s) }) {
                RadioButton(selected = vm.station == s, onClick = null)
                Text("${s.name} (${s.callSign})", Modifier.padding(8.dp))
            }
        }
        // Warns when there are no stations at all, or when the chosen station has no certificate.
        val warning = when {
            vm.stations.isEmpty() -> `ComposableSingletons$LogsScreenKt`.noStationsText
            vm.station != null && !vm.hasCert -> `ComposableSingletons$LogsScreenKt`.noCertText
            else -> null
        }
        if (warning != null) {
            Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer), content = warning)
        }
        Text(stringResource(R.string.date_filter_optional))
        // An error is marked only when date returns LocalDate.MIN, meaning non-blank text that
        // does not parse; blank means no limit.
        OutlinedTextField(vm.from, { vm.from = it }, label = { Text(stringResource(R.string.date_from)) }, isError = vm.date(vm.from) == LocalDate.MIN)
        OutlinedTextField(vm.to, { vm.to = it }, label = { Text(stringResource(R.string.date_to)) }, isError = vm.date(vm.to) == LocalDate.MIN)
        // Clearing is offered only when one of the dates has text.
        if (vm.from.isNotEmpty() || vm.to.isNotEmpty()) TextButton(onClick = { vm.from = ""; vm.to = "" }, content = l.clearDates)
    }
}

@Composable
private fun SignDialogs(vm: SignViewModel, l: SignLabels, onClosed: () -> Unit = {}) {
    // A cancelled save returns a null Uri and nothing is written.
    val saver = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { if (it != null) vm.save(it) }
    // Clears the view model's result and error, then runs onClosed.
    val close = { vm.close(); onClosed() }
    // onDismissRequest does nothing, so the progress dialog cannot be dismissed.
    if (vm.signing) AlertDialog(onDismissRequest = {}, confirmButton = l.empty, title = l.progress, text = { LinearProgressIndicator() })
    vm.error?.let { reason ->
        AlertDialog(onDismissRequest = close, confirmButton = { TextButton(onClick = close, content = l.ok) }, title = l.failed, text = { Text(reason) })
    }
    // Stop here without a result; the result dialog needs one.
    val r = vm.result ?: return
    AlertDialog(
        onDismissRequest = close,
        title = { Text(stringResource(R.string.signing_complete)) },
        text = {
            Column {
                // Each pair is a string id and its count, formatted together.
                listOf(R.string.signing_result_total to r.total, R.string.signing_result_signed to r.signed,
                    R.string.signing_result_duplicates to r.duplicates, R.string.signing_result_invalid to r.invalid,
                    R.string.signing_result_date_filtered to r.dateFiltered, R.string.signing_result_grid_mismatch to r.gridMismatch,
                ).forEach { (id, n) -> Text(stringResource(id, n)) }
                vm.saveNote?.let { Text(it) }
                when (val u = vm.upload) {
                    UploadState.Idle -> {}
                    UploadState.Uploading -> Text(stringResource(R.string.uploading_to_lotw))
                    is UploadState.Done -> Text(stringResource(R.string.upload_response, u.response))
                    is UploadState.Error -> Text(stringResource(R.string.upload_error, u.message))
                }
            }
        },
        confirmButton = {
            Column {
                // Suggests the file name vm.name plus ".tq8"; saving is disabled when nothing was
                // signed.
                TextButton(onClick = { saver.launch("${vm.name}.tq8") }, enabled = r.signed > 0, content = l.save)
                // Upload stays disabled while one runs and after an accepted one; after an Error
                // it can be tried again.
                TextButton(onClick = vm::upload, enabled = r.signed > 0 && vm.upload !is UploadState.Uploading && vm.upload !is UploadState.Done, content = l.upload)
                TextButton(onClick = close, content = l.close)
            }
        },
    )
}
