/*
 * Content-type function that returns null for any item, so all items share one default type.
 */
package com.miroria.app.ui.screens.places

object NullContentType : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? = null
}
