package com.example.ui.home

/** Default per-item lambda for lazy lists: every item maps to null. */
object DefaultItemKey : (Any?) -> Any? {
    /**
     * Every item maps to null whatever its value, including a null item.
     */
    override fun invoke(item: Any?): Any? = null
}
