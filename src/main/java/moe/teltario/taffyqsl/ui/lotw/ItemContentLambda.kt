/*
 * Draws the item at a given index as a LotwQsoCard inside a lazy list item scope.
 */
package moe.teltario.taffyqsl.ui.lotw

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ItemContentLambda(val items: List<Any?>) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // An item that is not a Map throws ClassCastException here.
        LotwQsoCard(items[i] as Map<String, String>)
    }
}
