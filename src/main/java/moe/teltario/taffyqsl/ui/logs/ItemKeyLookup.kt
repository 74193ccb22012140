package moe.teltario.taffyqsl.ui.logs

/** Maps an item index to the key of the item at that index. */
internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Lazy lists reject duplicate keys, so key must be unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

/** Builds the `items()` key lookup, or null when no key is given. */
internal fun itemKeyLookup(
    key: ((Any) -> Any)?,
    items: List<Any>,
): ((Int) -> Any)? =
    if (key != null) {
        ItemKeyLookup(key, items)
    } else {
        // Without a key lookup, items are tracked only by their position.
        null
    }
