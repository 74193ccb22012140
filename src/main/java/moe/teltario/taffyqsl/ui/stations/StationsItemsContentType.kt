package moe.teltario.taffyqsl.ui.stations

import moe.teltario.taffyqsl.domain.model.StationLocation

class StationsItemsContentType(
  private val contentType: Function1<@ParameterName(name = "it") StationLocation?, Any?>,
  private val items: List<StationLocation?>,
) : Function1<Int, Any?> {
  /**
   * Maps a list position to its item's content type; index must be within items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
