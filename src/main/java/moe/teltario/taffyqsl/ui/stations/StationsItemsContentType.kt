/*
 * Turns a per-station content type function into an index-based lookup over items, so an
 * out-of-range index throws.
 */
package moe.teltario.taffyqsl.ui.stations

import moe.teltario.taffyqsl.domain.model.StationLocation

class StationsItemsContentType(
  private val contentType: (StationLocation?) -> Any?,
  private val items: List<StationLocation?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
