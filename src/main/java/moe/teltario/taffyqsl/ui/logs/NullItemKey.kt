package moe.teltario.taffyqsl.ui.logs

/** Default `items()` content type: no content type for any item. */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Null for every item gives all items one shared content type.
     */
    override fun invoke(it: Any?) = null
}
