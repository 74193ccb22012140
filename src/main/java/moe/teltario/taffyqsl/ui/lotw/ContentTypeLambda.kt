/*
 * Turns a list index into the result of contentType applied to that item.
 */
package moe.teltario.taffyqsl.ui.lotw

class ContentTypeLambda(val contentType: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
