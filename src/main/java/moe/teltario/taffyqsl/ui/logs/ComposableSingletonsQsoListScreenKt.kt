/*
 * Holds the fixed pieces of content, button labels, dialog titles and toolbar icons, that the QSO
 * list screen's dialogs and app bar draw, each kept as one ready-made composable lambda. Every
 * property is built once, when the object is first used, by passing an integer key, the flag false
 * and a body to composableLambdaInstance, so each read returns the same lambda instead of a new
 * one. Text is looked up through stringResource while composing, so it follows the current locale
 * and configuration. The properties share no state and need no call order.
 */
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
   * The receiver type decides where a lambda fits: button labels take RowScope.() -> Unit to match
   * a button's row content slot, while titles and icons take plain () -> Unit. Changing one type
   * means the lambda no longer fits the slot it was made for. Each key is a distinct literal, and
   * the shown properties do not share one.
   */
  internal val deleteButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-259371315, false) @Composable {
    Text(text = stringResource(id = R.string.delete))
  }

  internal val deleteCancelButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(212968331, false) @Composable {
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val deleteQsoTitle: @Composable (() -> Unit) = composableLambdaInstance(-1038992666, false) @Composable {
    Text(text = stringResource(id = R.string.delete_qso_title))
  }

  /**
   * The body emits nothing, so wherever this lambda fills a confirm slot, that slot composes to no
   * visible content and no button label is drawn while signing runs.
   */
  internal val signingProgressConfirmButton: @Composable (() -> Unit) = composableLambdaInstance(1187862328, false) @Composable {
  }

  internal val signingInProgressTitle: @Composable (() -> Unit) = composableLambdaInstance(2040971324, false) @Composable {
    Text(text = stringResource(id = R.string.signing_in_progress))
  }

  /**
   * Inside the row, fillMaxWidth stretches the Text across the space the row gives it, and
   * TextAlign.End then draws the label at the row's trailing edge. In a right-to-left locale that
   * edge is on the left.
   */
  internal val saveTq8ButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2010525727, false) @Composable {
    Text(
      text = stringResource(id = R.string.save_tq8),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  /**
   * Uses the same width and alignment as the save label, so these end-aligned labels line up at
   * the trailing edge when they are shown in the same layout.
   */
  internal val uploadButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(844954200, false) @Composable {
    Text(
      text = stringResource(id = R.string.btn_upload_to_lotw),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  internal val closeButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1587657323, false) @Composable {
    Text(
      text = stringResource(id = R.string.close),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.End
    )
  }

  internal val signingFailedTitle: @Composable (() -> Unit) = composableLambdaInstance(-667039244, false) @Composable {
    Text(text = stringResource(id = R.string.signing_failed))
  }

  internal val signingFailedOkButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-1579566227, false) @Composable {
    Text(text = stringResource(id = R.string.ok))
  }

  /**
   * With contentDescription null, the icon gives accessibility services no label of its own, so
   * any spoken label has to come from the element around it. The AutoMirrored arrow is flipped in
   * right-to-left layouts.
   */
  internal val backIcon: @Composable (() -> Unit) = composableLambdaInstance(-1056737313, false) @Composable {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
  }

  internal val exportIcon: @Composable (() -> Unit) = composableLambdaInstance(-1207753972, false) @Composable {
    // Unlike the back icon, this icon and the ones below pass a string resource as
    // contentDescription, so a screen reader can announce what the icon stands for.
    Icon(imageVector = Icons.Default.Share, contentDescription = stringResource(id = R.string.export_adif))
  }

  internal val signIcon: @Composable (() -> Unit) = composableLambdaInstance(464381045, false) @Composable {
    Icon(imageVector = Icons.Default.Lock, contentDescription = stringResource(id = R.string.sign_log))
  }

  internal val addQsoIcon: @Composable (() -> Unit) = composableLambdaInstance(1255925223, false) @Composable {
    Icon(imageVector = Icons.Default.Edit, contentDescription = stringResource(id = R.string.add_qso_manual))
  }

  internal val quickAddIcon: @Composable (() -> Unit) = composableLambdaInstance(-821789048, false) @Composable {
    Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(id = R.string.quick_add))
  }

  /**
   * Lambdas with identical bodies are still separate instances with their own keys, and callers
   * refer to each one by its own name.
   */
  internal val dialogOkText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1829567587, false) @Composable {
    Text(text = stringResource(id = R.string.ok))
  }

  internal val dialogCancelText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-571065823, false) @Composable {
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val otherDialogOkText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1919151500, false) @Composable {
    Text(text = stringResource(id = R.string.ok))
  }

  internal val otherDialogCancelText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1307882442, false) @Composable {
    Text(text = stringResource(id = R.string.cancel))
  }

  /**
   * Used with signCancelButtonText, which pairs the same cancel string with its own key.
   */
  internal val signButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2109734126, false) @Composable {
    Text(text = stringResource(id = R.string.sign))
  }

  internal val signCancelButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(-2040086252, false) @Composable {
    Text(text = stringResource(id = R.string.cancel))
  }

  internal val selectStationToSignTitle: @Composable (() -> Unit) = composableLambdaInstance(-1126004583, false) @Composable {
    Text(text = stringResource(id = R.string.select_station_to_sign))
  }

  internal val selectStationText: @Composable (() -> Unit) = composableLambdaInstance(-1074538140, false) @Composable {
    Text(text = stringResource(id = R.string.select_station))
  }

  internal val clearDateFilterButtonText: @Composable (RowScope.() -> Unit) = composableLambdaInstance(1554369887, false) @Composable {
    Text(text = stringResource(id = R.string.clear_date_filter))
  }

  /**
   * The tint reads MaterialTheme.colorScheme.error during composition, so the icon takes the error
   * color of whatever theme is in effect, light or dark, and changes when that theme changes.
   */
  internal val deleteIcon: @Composable (() -> Unit) = composableLambdaInstance(-496086721, false) @Composable {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = stringResource(id = R.string.delete),
      tint = MaterialTheme.colorScheme.error
    )
  }
}
