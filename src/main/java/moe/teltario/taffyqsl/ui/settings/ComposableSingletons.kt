/*
 * Holds the settings screen's fixed composable content as lambda values, each built once when the
 * object initializes, so a caller gets the same lambda instance on every use. The LazyItemScope
 * lambdas fill lazy list items, the RowScope ones fill row-scoped slots such as button bodies, and
 * the unscoped ones fill dialog titles, field labels and icons. Every text is read with
 * stringResource when the lambda runs, so it follows the current configuration.
 */
package moe.teltario.taffyqsl.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import moe.teltario.taffyqsl.R

object ComposableSingletons {
    val generalSectionHeader: @Composable LazyItemScope.() -> Unit = {
        SettingsSectionHeader(stringResource(R.string.settings_section_general))
    }

    /**
     * The divider gets 8.dp above and below, 16.dp in all, and no side inset; lotwDivider and
     * aboutDivider repeat this spacing.
     */
    val generalDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 8.dp)
        )
    }

    val lotwSectionHeader: @Composable LazyItemScope.() -> Unit = {
        SettingsSectionHeader(stringResource(R.string.settings_section_lotw))
    }

    val lotwDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 8.dp)
        )
    }

    val aboutSectionHeader: @Composable LazyItemScope.() -> Unit = {
        SettingsSectionHeader(stringResource(R.string.settings_section_about))
    }

    val aboutDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 8.dp)
        )
    }

    val developerSectionHeader: @Composable LazyItemScope.() -> Unit = {
        SettingsSectionHeader(stringResource(R.string.settings_section_developer))
    }

    /**
     * The RowScope receiver lets these texts be passed directly as a button's content lambda.
     */
    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save)
        )
    }

    val clearButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lotw_credentials_clear)
        )
    }

    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel)
        )
    }

    val lotwCredentialsDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.lotw_credentials_dialog_title)
        )
    }

    val lotwUsernameLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.lotw_username)
        )
    }

    val passwordLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.password)
        )
    }

    /**
     * A null contentDescription keeps accessibility services from announcing the chevron, and the
     * tint is read from the theme each time it composes.
     */
    val chevronIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
