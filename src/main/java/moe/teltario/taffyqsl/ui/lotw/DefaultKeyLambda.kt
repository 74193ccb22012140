/*
 * Key function that ignores its item and always returns null.
 */
package moe.teltario.taffyqsl.ui.lotw

object DefaultKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
