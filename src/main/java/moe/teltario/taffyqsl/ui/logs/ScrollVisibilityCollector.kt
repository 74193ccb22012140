package moe.teltario.taffyqsl.ui.logs

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Shows the FAB when the list scrolls back towards the top and hides it when
 * the list scrolls down; keeps the current state when the position is unchanged.
 */
internal class ScrollVisibilityCollector(
    private val prevIndex: Ref.IntRef,
    private val prevOffset: Ref.IntRef,
    private val fabVisible: MutableState<Boolean>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value
        // The index is compared first, and the offset only settles ties within the same first
        // item. After (3, 10), the pair (3, 40) hides the FAB and (2, 90) shows it.
        val visible = if (index < prevIndex.element) true
            else if (index > prevIndex.element) false
            else if (offset < prevOffset.element) true
            else if (offset > prevOffset.element) false
            else fabVisible.value
        fabVisible.value = visible
        // Both previous values are updated on every emission, so each comparison is against the
        // last position.
        prevIndex.element = index
        prevOffset.element = offset
    }
}
