/*
 * Adapts a per-item key function into a per-index one and throws for any index outside items.
 */
package com.example.ui.components

internal class AlertsItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
