package com.miroria.app.ui.screens.feed

import com.miroria.app.data.api.PostDto

/**
 * Looks up the content type of the post at a given index of the feed list.
 */
internal class PostItemContentType(
    private val contentType: (PostDto) -> Any?,
    private val items: List<PostDto>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or the list access throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
