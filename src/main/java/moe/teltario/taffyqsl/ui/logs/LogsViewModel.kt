package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.teltario.taffyqsl.data.adif.Adif
import moe.teltario.taffyqsl.data.db.AppDatabase
import moe.teltario.taffyqsl.data.db.QsoFileEntity

class LogsViewModel(app: Application) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    val files: LiveData<List<QsoFileEntity>> = db.qsoFileDao().getAllLive()

    /** The last import's outcome, shown until the result dialog sets it back to null. */
    val importResult = mutableStateOf<ImportResult?>(null)

    fun create(name: String) {
        viewModelScope.launch { db.qsoFileDao().insert(QsoFileEntity(UUID.randomUUID().toString(), name.trim())) }
    }

    fun rename(file: QsoFileEntity, name: String) {
        viewModelScope.launch { db.qsoFileDao().updateDisplayName(file.fileName, name.trim()) }
    }

    /** Deletes the log; its QSOs go with it by the foreign key's cascade. */
    fun delete(file: QsoFileEntity) {
        viewModelScope.launch { db.qsoFileDao().deleteByName(file.fileName) }
    }

    /** Reads the ADIF file at uri into a new log named name and sets importResult. */
    fun import(uri: Uri, name: String) {
        viewModelScope.launch {
            importResult.value = try {
                val text = withContext(Dispatchers.IO) {
                    getApplication<Application>().contentResolver.openInputStream(uri)!!.reader().use { it.readText() }
                }
                val fileName = UUID.randomUUID().toString()
                val records = Adif.parse(text)
                val qsos = records.mapNotNull { Adif.toEntity(fileName, it) }
                db.qsoFileDao().insert(QsoFileEntity(fileName, name.trim()))
                db.qsoRecordDao().insertAll(qsos)
                db.qsoFileDao().updateQsoCount(fileName, qsos.size)
                ImportResult.Done(qsos.size, records.size - qsos.size)
            } catch (e: Exception) {
                ImportResult.Error(e.message ?: e.toString())
            }
        }
    }
}
