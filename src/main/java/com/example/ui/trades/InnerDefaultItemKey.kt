/*
 * Function object mapping any argument, including null, to null.
 */
package com.example.ui.trades

object InnerDefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
