package moe.teltario.taffyqsl.ui.logs

/** Maps an item index to the content type of the item at that index. */
internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * index must be within items, or this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
