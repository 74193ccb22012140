/*
 * Turns a list index into the key computed from that item.
 */
package moe.teltario.taffyqsl.ui.lotw

class KeyLambda(val key: (Any?) -> Any, val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
