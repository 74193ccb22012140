/*
 * Shows a modal bottom sheet where the user types free-form QSO lines, sees each token
 * colour-coded as it is parsed, and saves the valid QSOs to a log file. QuickAddSheet gets a
 * QuickAddViewModel for the file and collects its input, parsed lines and saving flag as state, so
 * every change the view model publishes recomposes the sheet. Typing goes to onInputChanged,
 * ambiguity chips call resolveAmbiguous, and the save button calls saveValidQsos. ParsedLineCard
 * renders one parsed line as a card, AmbiguousTokenChip labels one ambiguous token, and tokenColor
 * picks a preview colour for each token kind.
 */
package moe.teltario.taffyqsl.ui.logs

import android.app.Application
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.format.DateTimeFormatter
import moe.teltario.taffyqsl.R

/**
 * The view model is requested with a key built from fileName, so reopening the sheet for the same
 * file under the same ViewModelStoreOwner returns the same instance and its pending input, while
 * another file gets a separate instance.
 */
@Composable
fun QuickAddSheet(
    fileName: String,
    onDismiss: () -> Unit,
    onSaved: (saved: Int) -> Unit
) {
    val context = LocalContext.current
    // The factory needs an Application, so the application context is cast to one; the cast throws
    // ClassCastException if the context is of another type.
    val application = context.applicationContext as Application

    // A factory is built on every recomposition, but viewModel() only uses it when no instance
    // exists yet for the key; otherwise the stored instance is returned and this factory is
    // ignored.
    val factory = QuickAddViewModel.factory(application, fileName)
    val viewModel: QuickAddViewModel = viewModel(key = "quick_add_$fileName", factory = factory)

    val input               by viewModel.input.collectAsState()
    val parsedResults       by viewModel.parsedLines.collectAsState()
    val isSaving            by viewModel.isSaving.collectAsState()

    // Both totals count QSOs across all lines, not lines, since one line can hold several QSOs.
    // For example, a line with two valid QSOs plus a line with one invalid QSO gives totalValid 2
    // and totalInvalid 1, so the button reads the save-valid text with 2.
    val totalValid   = parsedResults.flatMap { it.qsos }.count { it.isValid }
    val totalInvalid = parsedResults.flatMap { it.qsos }.count { !it.isValid }

    // Theme colors read once here, used by the token highlight preview
    val colorPrimary   = MaterialTheme.colorScheme.primary
    val colorTertiary  = MaterialTheme.colorScheme.tertiary
    val colorSecondary = MaterialTheme.colorScheme.secondary
    val colorError     = MaterialTheme.colorScheme.error
    // onSurfaceVariant is the colour for struck-through duplicate and unrecognised tokens in the
    // preview, not for ordinary text.
    val colorOnSurface = MaterialTheme.colorScheme.onSurfaceVariant

    // skipPartiallyExpanded opens the sheet fully expanded, with no half-height resting state in
    // which the footer button could sit off screen.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState       = sheetState
    ) {
        // maxHeight from BoxWithConstraints gives the Column a finite height limit. The
        // LazyColumn's weight(1f) below then takes whatever height the title, input, preview and
        // footer leave.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Height bounded to 92% of the available sheet height
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight * 0.92f)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
            ) {
                // ── Title ────────────────────────────────────────────────────────────────
                Text(
                    text  = stringResource(R.string.quick_add),
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text  = stringResource(R.string.quick_add_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(12.dp))

                // ── Input field ──────────────────────────────────────────────────────────
                val monoStyle = TextStyle(
                    fontFamily = FontFamily.Monospace,
                    fontSize   = 14.sp,
                    color      = MaterialTheme.colorScheme.onSurface
                )

                OutlinedCard(modifier = Modifier.fillMaxWidth()) {
                    // The field shows only the view model's input, so every keystroke goes through
                    // onInputChanged and comes back through the input flow. The field's height
                    // stays between 80 and 160 dp.
                    BasicTextField(
                        value         = input,
                        onValueChange = { viewModel.onInputChanged(it) },
                        textStyle     = monoStyle,
                        modifier      = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 80.dp, max = 160.dp)
                            .padding(12.dp),
                        cursorBrush   = SolidColor(MaterialTheme.colorScheme.primary),
                        decorationBox = { innerTextField ->
                            if (input.isEmpty()) {
                                // The placeholder appears only while input is empty.
                                // innerTextField() is still called in both cases, because the
                                // field neither draws nor accepts text without that call.
                                Text(
                                    text  = stringResource(R.string.quick_add_placeholder),
                                    style = monoStyle.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                                )
                            }
                            innerTextField()
                        }
                    )
                }

                // ── Token highlight preview ───────────────────────────────────────────────
                if (parsedResults.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    // The preview has one row per parsed line, with that line's tokens joined by
                    // single spaces. It therefore shows each token's raw text rather than the
                    // exact spacing the user typed.
                    val annotated = buildAnnotatedString {
                        parsedResults.forEachIndexed { lineIdx, result ->
                            if (lineIdx > 0) append("\n")
                            result.tokens.forEachIndexed { tokIdx, token ->
                                if (tokIdx > 0) append(" ")
                                // A recognised, non-duplicate token gets its kind's colour plus a
                                // 10% alpha background of the same colour. An ambiguous one is
                                // also bold and followed by "?" inside the same span. The "?"
                                // appears only in the preview and is never added to the input.
                                if (!token.isDuplicate && token.kind !is TokenKind.Unknown) {
                                    val color = tokenColor(colorPrimary, colorTertiary, colorSecondary, colorError, token.kind)
                                    val style = SpanStyle(
                                        color      = color,
                                        fontWeight = if (token.isAmbiguous) FontWeight.Bold else FontWeight.Normal,
                                        background = color.copy(alpha = 0.1f)
                                    )
                                    withStyle(style) {
                                        append(token.raw)
                                        if (token.isAmbiguous) append("?")
                                    }
                                } else {
                                    // Duplicate and unrecognised tokens are shown struck through
                                    withStyle(
                                        SpanStyle(
                                            color          = colorOnSurface,
                                            textDecoration = TextDecoration.LineThrough
                                        )
                                    ) {
                                        append(token.raw)
                                    }
                                }
                            }
                        }
                    }
                    Text(
                        text     = annotated,
                        style    = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 13.sp),
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                Spacer(Modifier.height(12.dp))
                HorizontalDivider()
                Spacer(Modifier.height(4.dp))

                // ── Parsed results list ───────────────────────────────────────────────────
                LazyColumn(
                    modifier            = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    contentPadding      = PaddingValues(vertical = 8.dp)
                ) {
                    // Each parsed line adds up to two list items: a chip row when it has ambiguous
                    // tokens, then its card. Keys come from the line index ("amb_0", "card_0", …),
                    // so they stay unique, and items are matched by position rather than by
                    // content.
                    parsedResults.forEachIndexed { lineIdx, result ->
                        val ambiguous = result.tokens.mapIndexedNotNull { idx, token ->
                            if (token.isAmbiguous) Pair(idx, token) else null
                        }
                        if (ambiguous.isNotEmpty()) {
                            item(key = "amb_$lineIdx") {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                                ) {
                                    // tokenIdx is the token's position in result.tokens, not in
                                    // the filtered ambiguous list. resolveAmbiguous therefore
                                    // receives line and token indices that refer back to the
                                    // parsedLines entry.
                                    ambiguous.forEach { (tokenIdx, token) ->
                                        AmbiguousTokenChip(
                                            token     = token,
                                            onClick   = { viewModel.resolveAmbiguous(lineIdx, tokenIdx) }
                                        )
                                    }
                                }
                            }
                        }

                        item(key = "card_$lineIdx") {
                            ParsedLineCard(result = result)
                        }
                    }

                    // This check is the reverse of the preview's isNotEmpty check, so the sheet
                    // shows either the token preview or this hint, never both.
                    if (parsedResults.isEmpty()) {
                        item {
                            Text(
                                text = "Type QSO lines above to see them parsed in real time.",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                // ── Footer ────────────────────────────────────────────────────────────────
                HorizontalDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    // The error count appears only when some QSO is invalid. Otherwise the
                    // weighted Spacer fills the left side so the button stays at the right end.
                    if (totalInvalid > 0) {
                        Text(
                            text  = pluralStringResource(R.plurals.quick_add_errors_skipped, totalInvalid, totalInvalid),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    } else {
                        Spacer(Modifier.weight(1f))
                    }

                    // The button is enabled only with at least one valid QSO and while no save is
                    // running, so it cannot start a second save from here. The completion callback
                    // first reports the count through onSaved, then closes the sheet.
                    Button(
                        onClick  = { viewModel.saveValidQsos { count -> onSaved(count); onDismiss() } },
                        enabled  = totalValid > 0 && !isSaving
                    ) {
                        // During a save, a small spinner replaces the label. Otherwise the label
                        // says save-valid when some QSOs will be skipped and save-all when none
                        // are, both with totalValid. For example, 3 valid and 1 invalid gives the
                        // save-valid text with 3.
                        if (isSaving) {
                            CircularProgressIndicator(
                                modifier    = Modifier.size(18.dp),
                                color       = MaterialTheme.colorScheme.onPrimary,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(
                                if (totalInvalid > 0)
                                    stringResource(R.string.quick_add_save_valid, totalValid)
                                else
                                    stringResource(R.string.quick_add_save_all, totalValid)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A line counts as valid only if it has at least one QSO and all of its QSOs are valid. A line
 * with no QSOs gets the error styling but shows no callsign and no error text, only any duplicate
 * notices. Details come from the first QSO alone; further QSOs on the line add only their
 * callsigns.
 */
@Composable
private fun ParsedLineCard(result: ParsedLineResult) {
    val qso     = result.qsos.firstOrNull()
    val isValid = result.qsos.isNotEmpty() && result.qsos.all { it.isValid }
    
    // Determine if we have duplicates in the line
    val duplicateTokens = result.tokens.filter { it.isDuplicate }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors   = CardDefaults.cardColors(
            containerColor = if (isValid)
                MaterialTheme.colorScheme.surfaceContainerLow
            else
                MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.25f)
        ),
        border = BorderStroke(
            1.dp,
            if (isValid) MaterialTheme.colorScheme.outlineVariant
            else MaterialTheme.colorScheme.error
        )
    ) {
        // The duplicate-token notices at the end of this column appear in both the valid and
        // invalid branches.
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            if (isValid && qso != null) {
                // Callsigns
                val calls = result.qsos.joinToString(" · ") { it.callsign }
                Text(
                    text       = calls,
                    fontWeight = FontWeight.Bold,
                    style      = MaterialTheme.typography.titleSmall
                )
                // Secondary: freq · mode · band · satellite
                val sub = buildString {
                    // The frequency is formatted to three decimals in the default locale, so
                    // 14.074 becomes "14.074 MHz", though the decimal separator may be a comma.
                    // Each later part adds " · " only when text already precedes it, so a line
                    // with only a mode gives just "FT8".
                    qso.freqMhz?.let { append("%.3f MHz".format(it)) }
                    if (qso.mode.isNotEmpty()) { if (isNotEmpty()) append(" · "); append(qso.mode) }
                    if (qso.band.isNotEmpty()) { if (isNotEmpty()) append(" · "); append(qso.band) }
                    qso.satellite?.let { if (isNotEmpty()) append(" · "); append(it.name) }
                }
                if (sub.isNotEmpty()) {
                    Text(text = sub, style = MaterialTheme.typography.bodySmall)
                }
                // Timestamp
                val timeStr = qso.utcTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                Text(
                    text  = "${qso.utcDate} · ${timeStr}Z",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // Invalid lines still list every callsign that was found, skipping QSOs whose
                // callsign is empty.
                val calls = result.qsos.filter { it.callsign.isNotEmpty() }
                if (calls.isNotEmpty()) {
                    val callStr = calls.joinToString(" · ") { it.callsign }
                    Text(
                        text       = callStr,
                        fontWeight = FontWeight.Bold,
                        style      = MaterialTheme.typography.titleSmall
                    )
                }

                // Show errors, if any
                val errors = result.qsos.flatMap { it.errors }.distinct()
                // Error codes are gathered from all QSOs on the line with repeats removed, so two
                // QSOs that both lack a time give a single warning. The three known codes map to
                // string resources, and any other code is shown as is.
                errors.forEach { errCode ->
                    val errText = when (errCode) {
                        "no_callsign"   -> stringResource(R.string.quick_add_error_no_callsign)
                        "no_time"       -> stringResource(R.string.quick_add_error_no_time)
                        "no_freq_or_sat" -> stringResource(R.string.quick_add_error_no_freq_or_sat)
                        else            -> errCode
                    }
                    Text(
                        text  = "⚠ $errText",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

            // Ignored duplicates notice
            duplicateTokens.forEach { dup ->
                Text(
                    text  = "⚠ Ignored: ${dup.raw}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

@Composable
private fun AmbiguousTokenChip(
    token:   ParsedToken,
    onClick: () -> Unit
) {
    // The chip shows the raw token, plus its alternative reading after an arrow when
    // altReplacement is set. Tapping it only calls onClick; the displayed token changes only after
    // the view model publishes new parsed lines.
    val label = if (token.altReplacement != null) "${token.raw} → ${token.altReplacement}" else token.raw
    SuggestionChip(
        onClick = onClick,
        label   = { Text(label, style = MaterialTheme.typography.labelSmall) }
    )
}

// Pure function: maps TokenKind → Color without composable scope dependencies
private fun tokenColor(
    primary:   Color,
    tertiary:  Color,
    secondary: Color,
    errorCol:  Color,
    kind:      TokenKind
): Color = when (kind) {
    is TokenKind.Callsign  -> primary
    is TokenKind.Time      -> tertiary
    is TokenKind.Date      -> secondary
    is TokenKind.Frequency -> Color(0xFF7B5EA7)
    is TokenKind.Mode      -> Color(0xFFBF360C)
    is TokenKind.Satellite -> Color(0xFFF57F17)
    is TokenKind.Unknown   -> errorCol
}
