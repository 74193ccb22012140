/*
 * Turns a per-station key function into an index-based key lookup over items, so an out-of-range
 * index throws.
 */
package moe.teltario.taffyqsl.ui.stations

import moe.teltario.taffyqsl.domain.model.StationLocation

class StationsItemsKey(
  private val key: (StationLocation?) -> Any?,
  private val items: List<StationLocation?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
