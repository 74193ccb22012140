/*
 * Holds the fixed parts of the logs screen's UI as composable lambdas: dialog titles, button
 * labels, floating action button labels and icons, warnings and menu items. Each one is created
 * once in a singleton object and passed to a composable slot. None of them reads outside state, so
 * the same instance can be passed on every recomposition. Text is looked up from string resources
 * at composition time, so it follows the current locale. The receiver type picks the slot:
 * RowScope lambdas fill button content, ColumnScope lambdas sit inside columns, and plain lambdas
 * serve as titles, labels and icons.
 */
package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import moe.teltario.taffyqsl.R

// Shared, capture-free composable contents used by the logs screen.
internal object `ComposableSingletons$LogsScreenKt` {
    /**
     * The RowScope receiver matches the content parameter of Material 3 buttons, so this label can
     * be passed straight in as a button's content.
     */
    internal val dialogOkText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val dialogCancelText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * Renders exactly like dialogOkText but is a separate value, so one pair of labels can be
     * changed without touching the other.
     */
    internal val otherDialogOkText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val otherDialogCancelText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * Emits nothing, so a dialog given this as its confirm slot shows no confirm control at all.
     */
    internal val signingProgressConfirmButton: @Composable () -> Unit = {
    }

    internal val signingInProgressTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.signing_in_progress))
    }

    /**
     * fillMaxWidth stretches the text across the whole row, and TextAlign.End then moves the words
     * to the end edge instead of the centre. That edge is the right in left-to-right layouts and
     * the left in right-to-left ones.
     */
    internal val saveTq8ButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save_tq8),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    /**
     * Uses the same full-width, end-aligned layout as saveTq8ButtonText, so these labels share one
     * edge.
     */
    internal val uploadButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_upload_to_lotw),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    internal val closeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.close),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    internal val signingFailedOkButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val signingFailedTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.signing_failed))
    }

    /**
     * The 12 dp padding keeps the text off the container's edges. onErrorContainer is the colour
     * Material pairs with errorContainer backgrounds for readable contrast, and bodySmall keeps
     * the warning compact.
     */
    internal val noStationsText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_stations_available),
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val selectStationText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.select_station))
    }

    /**
     * Shares the padding, colour and style of noStationsText, so both warnings look alike.
     */
    internal val noCertText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_cert_for_station),
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val clearDateFilterButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.clear_date_filter))
    }

    internal val signButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.sign))
    }

    internal val importButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.import_adif))
    }

    internal val importCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val importNameTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_adif_name_title))
    }

    internal val importNameHint: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_adif_name_hint))
    }

    internal val importDoneOkButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val importDoneTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_result_title))
    }

    internal val importErrorOkButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    /**
     * Uses the same import_result_title string as importDoneTitle, so the success and error result
     * dialogs share one heading.
     */
    internal val importErrorTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_result_title))
    }

    internal val createButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.create))
    }

    internal val newLogCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val newLogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_adif_title))
    }

    internal val newLogNameLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.log_name))
    }

    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.delete))
    }

    internal val deleteCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val deleteFileTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.delete_file_title))
    }

    internal val renameButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.rename))
    }

    internal val renameCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val renameFileTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rename_file_title))
    }

    /**
     * Uses the same log_name string as newLogNameLabel, so creating a log and renaming one ask for
     * the name in the same words.
     */
    internal val renameLogNameLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.log_name))
    }

    /**
     * Padding of 12 dp on the sides and 6 dp above and below gives the label room around its text.
     * labelLarge is the Material type style meant for labels like this.
     */
    internal val importFabLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.import_adif),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * contentDescription reuses the import_adif string, so screen readers announce the same action
     * the visible label names.
     */
    internal val importFabIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Upload, contentDescription = stringResource(R.string.import_adif))
    }

    internal val newLogFabLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.new_adif_log),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * Like importFabIcon, the description reuses the label's new_adif_log string, so spoken and
     * visible text match.
     */
    internal val newLogFabIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(R.string.new_adif_log))
    }

    /**
     * The vertical three-dot icon that opens the per-item menu whose entries are renameMenuText
     * and deleteMenuText.
     */
    internal val menuIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = "Menu")
    }

    internal val renameMenuText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rename))
    }

    internal val deleteMenuText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.delete))
    }

}
