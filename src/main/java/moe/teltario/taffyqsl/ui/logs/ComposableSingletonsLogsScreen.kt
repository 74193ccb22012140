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
     * Nothing here captures state from an enclosing scope, so one instance serves every call site
     * and is never rebuilt on recomposition. stringResource is read during composition, so text
     * follows locale or configuration changes without a cached string.
     */
    internal val `lambda$1833492005`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val `lambda$216051555`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * Values with identical text are still separate instances. Editing one changes only the place
     * that uses it, not the other OK or Cancel labels.
     */
    internal val `lambda$_1938688114`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val `lambda$_1520799412`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * The body is empty, so invoking it adds no nodes to the composition.
     */
    internal val `lambda$_6763425`: @Composable () -> Unit = {
    }

    internal val `lambda$_1096508573`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.signing_in_progress))
    }

    /**
     * fillMaxWidth takes the full width the row offers, and only then does TextAlign.End push the
     * label to the trailing edge. Without the width modifier the text would wrap its content and
     * End alignment would have no visible effect.
     */
    internal val `lambda$_1196541304`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save_tq8),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    /**
     * Same trailing-edge layout as the save_tq8 label: the full-width modifier is what makes End
     * alignment take effect.
     */
    internal val `lambda$_466870401`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_upload_to_lotw),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    internal val `lambda$_2078661614`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.close),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }

    internal val `lambda$_828762092`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val `lambda$502429979`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.signing_failed))
    }

    /**
     * onErrorContainer is the Material 3 content colour paired with errorContainer. It keeps its
     * contrast only when the surrounding container uses that background.
     */
    internal val `lambda$_1528035860`: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_stations_available),
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val `lambda$_898267643`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.select_station))
    }

    /**
     * Same colour pairing as the no_stations_available message: readable only on an errorContainer
     * background.
     */
    internal val `lambda$275910820`: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_cert_for_station),
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val `lambda$_1030768278`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.clear_date_filter))
    }

    internal val `lambda$_666510999`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.sign))
    }

    internal val `lambda$_1803214678`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.import_adif))
    }

    internal val `lambda$_1811213652`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$_2118525903`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_adif_name_title))
    }

    internal val `lambda$359238348`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_adif_name_hint))
    }

    internal val `lambda$_409398718`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val `lambda$414483785`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_result_title))
    }

    internal val `lambda$1151303481`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok))
    }

    internal val `lambda$_1666560896`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.import_result_title))
    }

    internal val `lambda$_1980923754`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.create))
    }

    internal val `lambda$_83944296`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$_1068396771`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_adif_title))
    }

    internal val `lambda$1229993144`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.log_name))
    }

    internal val `lambda$1439380274`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.delete))
    }

    internal val `lambda$_285461964`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$_1848124359`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.delete_file_title))
    }

    internal val `lambda$_1629341231`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.rename))
    }

    internal val `lambda$940783827`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$_621878568`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rename_file_title))
    }

    internal val `lambda$_673283853`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.log_name))
    }

    internal val `lambda$1120480931`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.import_adif),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * contentDescription reuses the import_adif string, so assistive technologies announce the
     * same words as the visible label.
     */
    internal val `lambda$539209147`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Upload, contentDescription = stringResource(R.string.import_adif))
    }

    internal val `lambda$42601740`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.new_adif_log),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * contentDescription reuses the new_adif_log string, matching the visible label for screen
     * readers.
     */
    internal val `lambda$_213834204`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(R.string.new_adif_log))
    }

    internal val `lambda$_1213556198`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = "Menu")
    }

    internal val `lambda$_1558826799`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.rename))
    }

    internal val `lambda$_1585796038`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.delete))
    }

}
