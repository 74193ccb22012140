/*
 * Composes the certificate screen over a CertificateStore. The list loads once on entry and again
 * after each import or delete, each time on Dispatchers.IO. Nullable state values decide which
 * overlay shows: the detail sheet, the delete dialog, the import password dialog or the export
 * password dialog. Import goes from the picker to the password dialog to store.import. Export goes
 * from the detail sheet to the password dialog to the create-document picker, whose callback reads
 * the certificate and password parked in pendingExport. Outcomes are reported through the snackbar
 * host.
 */
package moe.teltario.taffyqsl.ui.certificates

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.config.StationData
import moe.teltario.taffyqsl.domain.model.CertInfo
import moe.teltario.taffyqsl.ui.settings.dateFormatter
import moe.teltario.taffyqsl.ui.certificates.ComposableSingletonsCertificatesScreenKt as L
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CertificatesScreen() {
    val context = LocalContext.current
    // Remembered, so the same store is used across recompositions; it gets the application
    // context, not the screen's.
    val store = remember { CertificateStore(context.applicationContext) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Starts empty, so the no-certificates text shows until the first refresh finishes.
    var certs by remember { mutableStateOf(emptyList<CertInfo>()) }
    // Kept as state holders rather than delegated properties so they can be handed whole to
    // CertificateItemContent; whatever is put in .value opens the sheet or dialog below.
    val showDetailSheet = remember { mutableStateOf<CertInfo?>(null) }
    val showDeleteDialog = remember { mutableStateOf<CertInfo?>(null) }
    // Non-null while the import password dialog is shown; the open-document picker sets it.
    var importUri by remember { mutableStateOf<Uri?>(null) }
    var exportCert by remember { mutableStateOf<CertInfo?>(null) }
    // The certificate and new password waiting for the create-document picker's answer.
    var pendingExport by remember { mutableStateOf<Pair<CertInfo, String>?>(null) }
    // Read here because stringResource only works during composition, not inside the coroutines
    // that show the snackbars.
    val importSuccessMsg = stringResource(R.string.cert_import_success)
    val importFailedMsg = stringResource(R.string.cert_import_failed)
    val exportSuccessMsg = stringResource(R.string.cert_export_success)

    // Reads on the IO dispatcher and assigns on the calling coroutine's context, and the new list
    // triggers recomposition.
    suspend fun refresh() {
        certs = withContext(Dispatchers.IO) { store.list() }
    }
    // Keyed on Unit, so it runs once when the screen enters composition.
    LaunchedEffect(Unit) { refresh() }

    // A cancelled picker delivers null, which leaves the import dialog closed.
    val openDocument = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { importUri = it }
    val createDocument = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/x-pkcs12")) { uri ->
        val (cert, password) = pendingExport ?: return@rememberLauncherForActivityResult
        // Cleared before the uri is checked, so a cancelled picker also drops the parked password;
        // a callback with no pending export does nothing.
        pendingExport = null
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            // runCatching turns an export error, or a null output stream through !!, into a failed
            // Result instead of crashing the coroutine.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val bytes = store.export(cert.alias, password)
                    context.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
                }
            }
            if (result.isSuccess) showCertExportSuccessSnackbar(snackbarHostState, exportSuccessMsg)
            else showExportFailedSnackbar(snackbarHostState, result)
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { openDocument.launch(arrayOf("application/x-pkcs12", "application/octet-stream")) },
                content = L.importIcon,
            )
        },
    ) { padding ->
        if (certs.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.no_certificates))
            }
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are keyed by alias, which LazyColumn requires to be unique, so a row keeps
                // its identity when a refresh reorders the list.
                val itemContent = CertificateItemContent(certs, showDetailSheet, showDeleteDialog)
                // Called directly: the compose compiler gives the class no generic invoke(Object x4) bridge for LazyColumn.
                items(certs.size, ItemKeyByIndex({ (it as CertInfo).alias }, certs), ItemContentTypeByIndex(NullItemKey, certs)) {
                    itemContent(this, it)
                }
            }
        }
    }

    // Shown while showDeleteDialog holds a certificate; dismissing or confirming sets it back to
    // null before any work starts.
    showDeleteDialog.value?.let { cert ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = null
                    scope.launch {
                        // The refresh follows only after the delete has returned, so the list no
                        // longer holds the removed certificate.
                        withContext(Dispatchers.IO) { store.delete(cert.alias) }
                        refresh()
                    }
                }, content = L.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = null }, content = L.cancelButtonText) },
            title = L.deleteTitleText,
            icon = L.deleteIcon,
            text = { Text(stringResource(R.string.cert_delete_message, cert.callsign)) },
        )
    }

    showDetailSheet.value?.let { cert ->
        ModalBottomSheet(onDismissRequest = { showDetailSheet.value = null }) {
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.cert_properties), style = MaterialTheme.typography.titleLarge)
                // Uses the date pattern from settings for both ranges below.
                val date = dateFormatter()
                // A null bound prints as "-", so a certificate with no QSO end date shows "start –
                // -".
                fun range(from: LocalDate?, to: LocalDate?) = "${from?.format(date) ?: "-"} – ${to?.format(date) ?: "-"}"
                for ((label, value) in listOf(
                    R.string.holder_name to cert.holderName,
                    R.string.callsign to cert.callsign,
                    R.string.dxcc_entity to dxccText(cert),
                    R.string.issuer to cert.issuer,
                    R.string.serial_number to cert.serialNumber,
                    R.string.fingerprint to cert.fingerprint,
                    R.string.cert_validity to range(cert.notBefore, cert.notAfter),
                    R.string.qso_date_range to range(cert.qsoStartDate, cert.qsoEndDate),
                    R.string.email to cert.email,
                )) {
                    Text(stringResource(label), style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 8.dp))
                    Text(value)
                }
                // Both buttons close the sheet before opening the next overlay, so only one is on
                // screen at a time.
                Row(Modifier.padding(vertical = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = {
                        showDetailSheet.value = null
                        showDeleteDialog.value = cert
                    }, content = L.outlinedDeleteText)
                    Button(onClick = {
                        showDetailSheet.value = null
                        exportCert = cert
                    }, content = L.exportButtonText)
                }
            }
        }
    }

    // password is remembered inside this branch, so it is forgotten when the dialog closes and
    // starts empty the next time.
    importUri?.let { uri ->
        var password by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { importUri = null },
            confirmButton = {
                TextButton(onClick = {
                    importUri = null
                    scope.launch {
                        // Reading the file and calling store.import both run on IO, and any
                        // exception from either becomes a failed Result.
                        val result = withContext(Dispatchers.IO) {
                            runCatching {
                                val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                                store.import(bytes, password)
                            }
                        }
                        // The list is refreshed only on success, but a message is shown either
                        // way.
                        if (result.isSuccess) refresh()
                        showMessageSnackbar(snackbarHostState, if (result.isSuccess) importSuccessMsg else importFailedMsg)
                    }
                }, content = L.okButtonText)
            },
            dismissButton = { TextButton(onClick = { importUri = null }, content = L.cancelDialogButtonText) },
            title = L.importPasswordTitleText,
            text = {
                Column {
                    Text(stringResource(R.string.cert_import_password_message))
                    PasswordField(password, { password = it }, L.passwordText)
                }
            },
        )
    }

    // As with import, password and confirm live only while this dialog is shown.
    exportCert?.let { cert ->
        var password by remember { mutableStateOf("") }
        var confirm by remember { mutableStateOf("") }
        // The confirm button stays disabled until both fields match, and two empty fields count as
        // matching.
        val mismatch = password != confirm
        // On confirm, the certificate and password are parked in pendingExport before the picker
        // opens, because its answer arrives later in createDocument's callback. The suggested name
        // falls back to the alias when the callsign is empty, so alias x gives x.p12.
        AlertDialog(
            onDismissRequest = { exportCert = null },
            confirmButton = {
                TextButton(enabled = !mismatch, onClick = {
                    exportCert = null
                    pendingExport = cert to password
                    createDocument.launch("${cert.callsign.ifEmpty { cert.alias }}.p12")
                }, content = L.exportTextButtonText)
            },
            dismissButton = { TextButton(onClick = { exportCert = null }, content = L.cancelAltButtonText) },
            title = L.exportTitleText,
            text = {
                Column {
                    PasswordField(password, { password = it }, L.passwordLabelText)
                    // The error state and mismatch text appear only while the two fields differ.
                    PasswordField(confirm, { confirm = it }, L.confirmPasswordText, mismatch, if (mismatch) L.passwordsMismatchText else null)
                }
            },
        )
    }
}

/**
 * A single-line, full-width field that masks its text, shared by the import and export dialogs.
 */
@Composable
internal fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    isError: Boolean = false,
    supportingText: (@Composable () -> Unit)? = null,
) = OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    label = label,
    isError = isError,
    supportingText = supportingText,
    singleLine = true,
    visualTransformation = PasswordVisualTransformation(),
    modifier = Modifier.fillMaxWidth(),
)

/**
 * Gives the DXCC name from StationData, or the bare number when no entity matches.
 */
@Composable
private fun dxccText(cert: CertInfo): String {
    val context = LocalContext.current
    // Keyed on cert.dxcc, so the lookup runs again only when the number changes.
    return remember(cert.dxcc) { StationData.get(context).entity(cert.dxcc)?.name ?: cert.dxcc.toString() }
}

/**
 * Shows one certificate as a tappable card with its callsign, DXCC text and validity range, plus a
 * separate delete icon that calls onDelete.
 */
@Composable
fun CertificateCard(cert: CertInfo, onClick: () -> Unit, onDelete: () -> Unit) {
    // The same settings-based formatter that the detail sheet uses.
    val date = dateFormatter()
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(cert.callsign, style = MaterialTheme.typography.titleMedium)
                Text(dxccText(cert), style = MaterialTheme.typography.bodyMedium)
                Text("${cert.notBefore.format(date)} – ${cert.notAfter.format(date)}", style = MaterialTheme.typography.bodySmall)
            }
            IconButton(onClick = onDelete, content = L.deleteIcon)
        }
    }
}
