package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.QsoRecordEntity
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.ui.settings.dateFormatter

private val L = `ComposableSingletons$QsoListScreenKt`

/** What `ComposableSingletons$QsoListScreenKt` builds with; each block is already a composable lambda. */
internal fun <T> composableLambdaInstance(key: Int, tracked: Boolean, block: T): T = block

internal suspend fun syncQsoCount(db: AppDatabase, fileName: String) =
    db.qsoFileDao().updateQsoCount(fileName, db.qsoRecordDao().countByFile(fileName))

class QsoListViewModel(app: Application, val fileName: String) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    val qsos = db.qsoRecordDao().getByFileFlow(fileName)
    val file = db.qsoFileDao().getByNameFlow(fileName)

    fun delete(id: Long) = viewModelScope.launch {
        db.qsoRecordDao().deleteById(id)
        syncQsoCount(db, fileName)
    }

    fun export(uri: Uri, onDone: () -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        val text = Adif.write(db.qsoRecordDao().getByFile(fileName).map(Adif::toRecord))
        getApplication<Application>().contentResolver.openOutputStream(uri)!!.use { it.write(text.toByteArray()) }
        onDone()
    }
}

@Composable
fun QsoListScreen(navController: NavController, fileName: String) {
    val application = LocalContext.current.applicationContext as Application
    val viewModel: QsoListViewModel = viewModel(key = "qso_list_$fileName") { QsoListViewModel(application, fileName) }
    val loaded by viewModel.qsos.collectAsState(initial = null)
    val file by viewModel.file.collectAsState(initial = null)
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val deleteQsoId = remember { mutableStateOf<Long?>(null) }
    var showSign by remember { mutableStateOf(false) }
    var showQuickAdd by remember { mutableStateOf(false) }
    val fabVisible = remember { mutableStateOf(true) }
    val listState = rememberLazyListState()
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect(ScrollVisibilityCollector(Ref.IntRef(), Ref.IntRef(), fabVisible))
    }
    val fileSaved = stringResource(R.string.file_saved)
    val quickSaved = stringResource(R.string.quick_add_saved)
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri != null) viewModel.export(uri) { scope.launch { snackbarHostState.showSnackbar(fileSaved) } }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(file?.displayName ?: stringResource(R.string.qso_list)) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = L.backIcon) },
                actions = {
                    IconButton(onClick = { exportLauncher.launch("${file?.displayName ?: fileName}.adi") }, content = L.exportIcon)
                    IconButton(onClick = { showSign = true }, content = L.signIcon)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (fabVisible.value) Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                SmallFloatingActionButton(onClick = { navController.navigate("qso_edit/$fileName/-1") }, content = L.addQsoIcon)
                FloatingActionButton(onClick = { showQuickAdd = true }, content = L.quickAddIcon)
            }
        },
    ) { padding ->
        val qsos = loaded ?: return@Scaffold
        if (qsos.isEmpty()) Text(stringResource(R.string.no_qso_records), Modifier.padding(padding).padding(16.dp))
        val itemContent = remember(qsos) { QsoRecordItemContent(qsos, navController, viewModel, deleteQsoId) }
        LazyColumn(Modifier.fillMaxSize().padding(padding), listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                qsos.size,
                key = itemKeyLookup({ (it as QsoRecordEntity).id }, qsos),
                contentType = ItemContentTypeLookup(NullItemKey, qsos),
            ) { itemContent(this, it) }
        }
    }

    deleteQsoId.value?.let { id ->
        AlertDialog(
            onDismissRequest = { deleteQsoId.value = null },
            title = L.deleteQsoTitle,
            text = { Text(stringResource(R.string.delete_qso_message)) },
            confirmButton = {
                TextButton(onClick = { viewModel.delete(id); deleteQsoId.value = null }, content = L.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { deleteQsoId.value = null }, content = L.deleteCancelButtonText) },
        )
    }
    if (showSign) SignLogDialog(fileName) { showSign = false }
    if (showQuickAdd) {
        QuickAddSheet(fileName, onDismiss = { showQuickAdd = false }, onSaved = { count ->
            scope.launch { showCountSnackbar(snackbarHostState, quickSaved, count) }
        })
    }
}

@Composable
fun QsoRecordCard(qso: QsoRecordEntity, onDelete: () -> Unit, onEdit: () -> Unit) {
    val context = LocalContext.current
    val local = remember { SettingsStore(context).useLocalTime }
    val dates = dateFormatter()
    val whenText = QsoRules.fromUtc(qso.dateStr, qso.timeStr, local)?.let {
        it.format(dates) + " " + it.format(DateTimeFormatter.ofPattern("HH:mm")) + if (local) "" else "Z"
    } ?: "${qso.dateStr} ${qso.timeStr}"
    val details = listOf(qso.bandName, qso.modeName, if (qso.freq.isNotEmpty()) "${qso.freq} MHz" else "", qso.satName)
    Card(onClick = onEdit) {
        Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(qso.callsign, style = MaterialTheme.typography.titleMedium)
                Text(whenText)
                Text(details.filter { it.isNotEmpty() }.joinToString(" · "))
            }
            IconButton(onClick = onDelete, content = L.deleteIcon)
        }
    }
}
