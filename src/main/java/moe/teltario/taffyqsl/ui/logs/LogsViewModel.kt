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

/** The Logs tab's state and actions: the logs list, new log, ADIF import, rename and delete. */
class LogsViewModel(app: Application) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    val files: LiveData<List<QsoFileEntity>> = db.qsoFileDao().getAllLive()

    /** The last import's outcome, shown by the result dialog until dismissed (set back to null). */
    val importResult = mutableStateOf<ImportResult?>(null)

    /** Adds an empty log; false (nothing added) when the name is blank. */
    fun create(name: String): Boolean {
        if (name.isBlank()) return false
        viewModelScope.launch { db.qsoFileDao().insert(QsoFileEntity(UUID.randomUUID().toString(), name.trim())) }
        return true
    }

    fun rename(file: QsoFileEntity, name: String): Boolean {
        if (name.isBlank()) return false
        viewModelScope.launch { db.qsoFileDao().updateDisplayName(file.fileName, name.trim()) }
        return true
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
                    getApplication<Application>().contentResolver.openInputStream(uri)!!.use { String(it.readBytes(), Charsets.UTF_8) }
                }
                val fileName = UUID.randomUUID().toString()
                val records = Adif.parse(text)
                val qsos = records.mapNotNull { Adif.toEntity(fileName, it) }
                db.qsoFileDao().insert(QsoFileEntity(fileName, name.trim()))
                db.qsoRecordDao().insertAll(qsos)
                db.qsoFileDao().updateQsoCount(fileName, db.qsoRecordDao().countByFile(fileName))
                ImportResult.Done(qsos.size, records.size - qsos.size)
            } catch (e: Exception) {
                ImportResult.Error(e.message ?: e.toString())
            }
        }
    }
}
