/*
 * Maps an index to key(items[index]); a bad index throws.
 */
package com.example.ui.trades

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
