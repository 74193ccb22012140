package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import moe.teltario.taffyqsl.data.db.AppDatabase

/** Quick add for one log: the typed text, its lines parsed live, and saving the valid QSOs. */
class QuickAddViewModel(app: Application, private val fileName: String) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input
    private val _parsedLines = MutableStateFlow<List<ParsedLineResult>>(emptyList())
    val parsedLines: StateFlow<List<ParsedLineResult>> = _parsedLines
    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving

    fun onInputChanged(text: String) {
        _input.value = text
        _parsedLines.value = QuickAddParser.parse(text, LocalDate.now(ZoneOffset.UTC))
    }

    /** Switches the ambiguous token [tokenIdx] of parsed line [lineIdx] to its other reading by rewriting it in the input. */
    fun resolveAmbiguous(lineIdx: Int, tokenIdx: Int) {
        val line = _parsedLines.value.getOrNull(lineIdx) ?: return
        val alt = line.tokens.getOrNull(tokenIdx)?.altReplacement ?: return
        val lines = _input.value.split('\n').toMutableList()
        lines[line.rawLineIndex] = line.tokens.mapIndexed { i, t -> if (i == tokenIdx) alt else t.raw }.joinToString(" ")
        onInputChanged(lines.joinToString("\n"))
    }

    /** Stores every valid QSO in the log, keeps the log's count, clears the input and hands the number saved to [onDone]. */
    fun saveValidQsos(onDone: (Int) -> Unit) {
        val valid = _parsedLines.value.flatMap { it.qsos }.filter { it.isValid }
        if (valid.isEmpty() || _isSaving.value) return
        _isSaving.value = true
        viewModelScope.launch {
            db.qsoRecordDao().insertAll(valid.map { it.toEntity(fileName) })
            syncQsoCount(db, fileName)
            _isSaving.value = false
            onInputChanged("")
            onDone(valid.size)
        }
    }

    companion object {
        fun factory(application: Application, fileName: String) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = QuickAddViewModel(application, fileName) as T
        }
    }
}
