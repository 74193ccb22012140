/*
 * Maps every item to null, so all items share one content type.
 */
package moe.teltario.taffyqsl.ui.logs

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
