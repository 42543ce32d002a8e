/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.ui.trades

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
