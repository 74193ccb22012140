package moe.teltario.taffyqsl.ui.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import moe.teltario.taffyqsl.R

/**
 * 可复用的 Composable lambda 单例。
 */
internal object `ComposableSingletons$QsoListScreenKt` {
  /**
   * Each value is built once when this object loads and is then shared by every composition, so no
   * block here may capture state. The first argument is the group key the runtime uses for this
   * lambda. With the second argument false, the instance is not tracked for recomposition.
   */
  internal val `lambda$-259371315`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-259371315, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.delete))
  }

  internal val `lambda$212968331`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(212968331, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.cancel))
  }

  /**
   * The text is resolved through stringResource on each composition, so a locale or configuration
   * change shows the new string without rebuilding this singleton.
   */
  internal val `lambda$-1038992666`: @Composable (() -> Unit) = composableLambdaInstance(-1038992666, false) @Composable {
    Text(text = stringResource(id = R.string.delete_qso_title))
  } as @Composable (() -> Unit)

  /**
   * This block emits nothing, so any slot given it composes to empty content.
   */
  internal val `lambda$1187862328`: @Composable (() -> Unit) = composableLambdaInstance(1187862328, false) @Composable {
  } as @Composable (() -> Unit)

  internal val `lambda$2040971324`: @Composable (() -> Unit) = composableLambdaInstance(2040971324, false) @Composable {
    Text(text = stringResource(id = R.string.signing_in_progress))
  } as @Composable (() -> Unit)

  /**
   * fillMaxWidth is what lets TextAlign.End take effect. A wrap-content Text has no spare width to
   * align within, so without it the end alignment would change nothing.
   */
  internal val `lambda$-2010525727`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2010525727, false) @Composable { it: RowScope ->
    Text(
      text = stringResource(id = R.string.save_tq8),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  internal val `lambda$844954200`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(844954200, false) @Composable { it: RowScope ->
    Text(
      text = stringResource(id = R.string.btn_upload_to_lotw),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  internal val `lambda$1587657323`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1587657323, false) @Composable { it: RowScope ->
    Text(
      text = stringResource(id = R.string.close),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  internal val `lambda$-667039244`: @Composable (() -> Unit) = composableLambdaInstance(-667039244, false) @Composable {
    Text(text = stringResource(id = R.string.signing_failed))
  } as @Composable (() -> Unit)

  internal val `lambda$-1579566227`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-1579566227, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.ok))
  }

  internal val `lambda$-1056737313`: @Composable (() -> Unit) = composableLambdaInstance(-1056737313, false) @Composable {
    // A null contentDescription makes accessibility services skip this icon, so any spoken label
    // must come from the element that holds it.
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
  } as @Composable (() -> Unit)

  internal val `lambda$-1207753972`: @Composable (() -> Unit) = composableLambdaInstance(-1207753972, false) @Composable {
    // Unlike the back arrow, this icon and the ones below carry a localized description that
    // accessibility services read aloud.
    Icon(imageVector = Icons.Default.Share, contentDescription = stringResource(id = R.string.export_adif))
  } as @Composable (() -> Unit)

  internal val `lambda$464381045`: @Composable (() -> Unit) = composableLambdaInstance(464381045, false) @Composable {
    Icon(imageVector = Icons.Default.Lock, contentDescription = stringResource(id = R.string.sign_log))
  } as @Composable (() -> Unit)

  internal val `lambda$1255925223`: @Composable (() -> Unit) = composableLambdaInstance(1255925223, false) @Composable {
    Icon(imageVector = Icons.Default.Edit, contentDescription = stringResource(id = R.string.add_qso_manual))
  } as @Composable (() -> Unit)

  internal val `lambda$-821789048`: @Composable (() -> Unit) = composableLambdaInstance(-821789048, false) @Composable {
    Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(id = R.string.quick_add))
  } as @Composable (() -> Unit)

  /**
   * Lambdas with identical bodies are still separate instances with their own keys, and callers
   * refer to each one by its exact backtick name.
   */
  internal val `lambda$1829567587`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1829567587, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.ok))
  }

  internal val `lambda$-571065823`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-571065823, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val `lambda$1919151500`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1919151500, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.ok))
  }

  internal val `lambda$1307882442`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1307882442, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val `lambda$-2109734126`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2109734126, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.sign))
  }

  internal val `lambda$-2040086252`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2040086252, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val `lambda$-1126004583`: @Composable (() -> Unit) = composableLambdaInstance(-1126004583, false) @Composable {
    Text(text = stringResource(id = R.string.select_station_to_sign))
  } as @Composable (() -> Unit)

  internal val `lambda$-1074538140`: @Composable (() -> Unit) = composableLambdaInstance(-1074538140, false) @Composable {
    Text(text = stringResource(id = R.string.select_station))
  } as @Composable (() -> Unit)

  internal val `lambda$1554369887`: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1554369887, false) @Composable { it: RowScope ->
    Text(text = stringResource(id = R.string.clear_date_filter))
  }

  internal val `lambda$-496086721`: @Composable (() -> Unit) = composableLambdaInstance(-496086721, false) @Composable {
    // The tint reads the error color from the current MaterialTheme during composition, so it
    // follows theme and dark-mode changes.
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = stringResource(id = R.string.delete),
      tint = MaterialTheme.colorScheme.error
    )
  } as @Composable (() -> Unit)
}
