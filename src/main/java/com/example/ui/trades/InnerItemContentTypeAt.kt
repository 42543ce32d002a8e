/*
 * Turns a per-item content-type function into a per-index lookup; an out-of-range index throws.
 */
package com.example.ui.trades

class InnerItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
