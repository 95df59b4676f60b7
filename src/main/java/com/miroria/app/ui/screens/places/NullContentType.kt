package com.miroria.app.ui.screens.places

/**
 * Every item gets the same null content type.
 */
@Suppress("FunctionName")
object NullContentType : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? = null
}
