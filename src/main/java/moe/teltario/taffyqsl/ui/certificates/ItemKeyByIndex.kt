/*
 * Maps a lazy-list index to an item key by applying the key function to that index's certificate.
 */
package moe.teltario.taffyqsl.ui.certificates

import moe.teltario.taffyqsl.domain.model.CertInfo

internal class ItemKeyByIndex(
    private val key: (Any?) -> Any,
    private val items: List<CertInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
