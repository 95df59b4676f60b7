package com.miroria.app.ui.screens.feed

/**
 * Default lookup that yields no value for any item.
 */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null or not, yields null.
     */
    override fun invoke(item: Any?): Any? = null
}
