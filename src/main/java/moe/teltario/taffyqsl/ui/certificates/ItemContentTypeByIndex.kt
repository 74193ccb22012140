/*
 * Maps a lazy-list index to a content type by applying the given function to the certificate at
 * that index.
 */
package moe.teltario.taffyqsl.ui.certificates

import moe.teltario.taffyqsl.domain.model.CertInfo

internal class ItemContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<CertInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
