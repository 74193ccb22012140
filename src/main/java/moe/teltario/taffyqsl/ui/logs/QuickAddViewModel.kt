/*
 * Keeps the quick add text and its parsed lines in state flows, and parses again on every change
 * against today's UTC date. resolveAmbiguous edits the text itself and goes through
 * onInputChanged, so parsedLines always matches input. saveValidQsos inserts the valid entries in
 * viewModelScope, updates the log's QSO count, then clears the input and reports how many were
 * saved.
 */
package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import moe.teltario.taffyqsl.data.db.AppDatabase

/** Quick add for one log: the typed text, its lines parsed live, and saving the valid QSOs. */
class QuickAddViewModel(app: Application, private val fileName: String) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    val input = MutableStateFlow("")
    val parsedLines = MutableStateFlow<List<ParsedLineResult>>(emptyList())
    val isSaving = MutableStateFlow(false)

    fun onInputChanged(text: String) {
        input.value = text
        // Today's date is taken in UTC because entries carry UTC dates.
        parsedLines.value = QuickAddParser.parse(text, LocalDate.now(ZoneOffset.UTC))
    }

    /** Rewrites the ambiguous token [tokenIdx] of parsed line [lineIdx] in the input as its other reading. */
    fun resolveAmbiguous(lineIdx: Int, tokenIdx: Int) {
        val line = parsedLines.value[lineIdx]
        val alt = line.tokens[tokenIdx].altReplacement ?: return
        // The text is split the same way parse splits it, so rawLineIndex selects the right line.
        val lines = input.value.split('\n').toMutableList()
        // The line is rebuilt from its tokens with single spaces, so any other spacing on that
        // line is collapsed.
        lines[line.rawLineIndex] = line.tokens.mapIndexed { i, t -> if (i == tokenIdx) alt else t.raw }.joinToString(" ")
        onInputChanged(lines.joinToString("\n"))
    }

    /** Stores every valid QSO in the log, clears the input and hands the number saved to [onDone]. */
    fun saveValidQsos(onDone: (Int) -> Unit) {
        // The valid entries are captured before the coroutine starts, so edits made during the
        // save do not change what is stored.
        val valid = parsedLines.value.flatMap { it.qsos }.filter { it.isValid }
        // Ignores further taps until the running save finishes.
        if (isSaving.value) return
        isSaving.value = true
        viewModelScope.launch {
            db.qsoRecordDao().insertAll(valid.map { it.toEntity(fileName) })
            // Run after the insert, so the count includes the new rows.
            syncQsoCount(db, fileName)
            isSaving.value = false
            onInputChanged("")
            onDone(valid.size)
        }
    }

    companion object {
        /**
         * Passes fileName through, which the default factory could not supply.
         */
        fun factory(application: Application, fileName: String) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = QuickAddViewModel(application, fileName) as T
        }
    }
}
