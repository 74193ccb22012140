/*
 * Function that ignores its item and always returns null.
 */
package moe.teltario.taffyqsl.ui.certificates

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
