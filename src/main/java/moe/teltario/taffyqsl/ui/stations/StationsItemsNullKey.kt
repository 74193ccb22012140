/*
 * A key function that ignores its argument and always returns null.
 */
package moe.teltario.taffyqsl.ui.stations

object StationsItemsNullKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
