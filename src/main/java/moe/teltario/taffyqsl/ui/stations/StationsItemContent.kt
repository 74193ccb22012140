/*
 * Renders one row of a lazy station list. Each call gets a lazy item scope, an index, the composer
 * and change flags, reads the station at that index and shows it with StationCard. The edit and
 * delete callbacks only write the station into the shared showEditDialog or showDeleteDialog
 * state, so the screen holding those states decides which dialog to open. The row body runs only
 * when composer.shouldExecute allows it; otherwise the group is skipped.
 */
package moe.teltario.taffyqsl.ui.stations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import moe.teltario.taffyqsl.domain.model.StationLocation

/**
 * items must be the list the lazy layout counts, because index reads from it directly.
 */
class StationsItemContent(
  private val items: List<StationLocation>,
  private val showEditDialog: MutableState<StationLocation?>,
  private val showDeleteDialog: MutableState<StationLocation?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
    // Bit flags recording which arguments changed since the last composition
    var dirty: Int
    // If the caller has not set the scope's bits under mask 6, ask the composer: 4 means changed,
    // 2 means unchanged.
    if (changed and 6 == 0) {
      dirty = changed or if (composer.changed(scope)) 4 else 2
    } else {
      dirty = changed
    }
    // Same for index under mask 48: 32 means changed, 16 means unchanged.
    if (changed and 48 == 0) {
      dirty = dirty or if (composer.changed(index)) 32 else 16
    }
    // The body is skipped only when dirty masked by 147 equals exactly 146; the lowest dirty bit
    // is passed along as well.
    if (composer.shouldExecute(
        dirty and 147 != 146,
        dirty and 1,
      )
    ) {
      if (isTraceInProgress()) {
        traceEventStart(
          802480018,
          dirty,
          -1,
          "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
        )
      }
      // An index outside items throws IndexOutOfBoundsException.
      val station = items[index]
      composer.startReplaceGroup(132116300)
      sourceInformation(
        composer,
        "CN(station)*77@3401L28,78@3466L30,75@3311L207:StationsScreen.kt#txxqkb",
      )
      // Callbacks are remembered per station and recreated only when the station changes
      sourceInformationMarkerStart(composer, -1104114140, "CC(remember):StationsScreen.kt#9igjgp")
      val editChanged = composer.changed(station)
      var rememberedEdit = composer.rememberedValue()
      // Composer.Empty means nothing is remembered yet in this slot, as on first composition.
      if (editChanged || rememberedEdit == Composer.Empty) {
        rememberedEdit = {
          showEditDialog.value = station
        }
        composer.updateRememberedValue(rememberedEdit)
      }
      val onEdit = rememberedEdit as () -> Unit
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerStart(composer, -1104112058, "CC(remember):StationsScreen.kt#9igjgp")
      // Each remember block checks station through its own composer.changed call, so both blocks
      // must keep this order between compositions.
      val deleteChanged = composer.changed(station)
      var rememberedDelete = composer.rememberedValue()
      if (deleteChanged || rememberedDelete == Composer.Empty) {
        rememberedDelete = {
          showDeleteDialog.value = station
        }
        composer.updateRememberedValue(rememberedDelete)
      }
      val onDelete = rememberedDelete as () -> Unit
      sourceInformationMarkerEnd(composer)
      StationCard(
        station,
        onEdit,
        onDelete,
        composer,
        0,
      )
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Leaves what this row emitted last time unchanged.
      composer.skipToGroupEnd()
    }
  }
}
