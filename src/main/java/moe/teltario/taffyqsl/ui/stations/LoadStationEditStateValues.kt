/*
 * Fetches the state field id for a DXCC entity and writes it to stateFieldId before filling
 * stateValues.
 */
package moe.teltario.taffyqsl.ui.stations

import androidx.compose.runtime.MutableState
import moe.teltario.taffyqsl.data.config.DxccEntity
import moe.teltario.taffyqsl.data.config.StateValue

internal suspend fun loadStationEditStateValues(
  viewModel: StationViewModel,
  entity: DxccEntity,
  stateFieldId: MutableState<String>,
  stateValues: MutableState<List<StateValue>>,
) {
  val fieldId = viewModel.stateFieldId(entity.arrlId)
  stateFieldId.value = fieldId
  // An empty id skips loadStateValues, so stateValues is emptied instead of queried.
  stateValues.value = if (fieldId.isNotEmpty()) viewModel.loadStateValues(fieldId, entity.arrlId) else emptyList()
}
