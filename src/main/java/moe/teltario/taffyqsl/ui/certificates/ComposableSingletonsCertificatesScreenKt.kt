/*
 * Supplies fixed pieces of Compose UI (icons and text labels drawn from string resources) as
 * stored lambdas that can be handed to the slot parameters of buttons, dialogs and fields. Each
 * lambda is built once with the object and reads its string or theme value only when invoked
 * during composition, so it follows the current locale and theme. The RowScope-receiver values fit
 * button content slots, while the plain ones fit title, label and icon slots.
 */
package moe.teltario.taffyqsl.ui.certificates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import moe.teltario.taffyqsl.R

/**
 * Holds shared instances of the composable content blocks used in
 * [CertificatesScreen].
 *
 * None of these lambdas capture any values, so a single instance of each
 * can be reused instead of allocating a new object on every recomposition.
 *
 * These properties are module-internal ([internal]) rather than public.
 */
object ComposableSingletonsCertificatesScreenKt {
    /**
     * The content description comes from the import string, so accessibility services announce the
     * icon's action.
     */
    internal val importIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(R.string.cert_import)
        )
    }

    /**
     * The RowScope receiver matches the content slot type of Material 3 buttons, so this can be
     * passed straight in as button content.
     */
    internal val deleteButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.delete))
    }

    internal val cancelButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.cancel))
    }

    internal val deleteTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.cert_delete_title))
    }

    /**
     * The tint reads the error color from whatever MaterialTheme encloses the call site, not from
     * a value fixed when the lambda was created.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * This renders the same delete label as deleteButtonText but is a separate instance, so either
     * can be replaced without changing the other.
     */
    internal val outlinedDeleteText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.delete))
    }

    internal val exportButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.export))
    }

    internal val okButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ok))
    }

    internal val cancelDialogButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.cancel))
    }

    internal val importPasswordTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.cert_import_password_title))
    }

    internal val passwordText: @Composable () -> Unit = {
        Text(stringResource(R.string.password))
    }

    internal val exportTextButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.export))
    }

    internal val cancelAltButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.cancel))
    }

    internal val exportTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.cert_export_title))
    }

    /**
     * This shows the same text as passwordText; keep both in step if the wording must match across
     * dialogs.
     */
    internal val passwordLabelText: @Composable () -> Unit = {
        Text(stringResource(R.string.password))
    }

    internal val passwordsMismatchText: @Composable () -> Unit = {
        Text(stringResource(R.string.passwords_donot_match))
    }

    internal val confirmPasswordText: @Composable () -> Unit = {
        Text(stringResource(R.string.confirm_password))
    }
}
