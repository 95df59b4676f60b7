package com.miroria.app.ui.components

/**
 * Callbacks a post card's optional interactive elements fire on. Everything
 * defaults to null, so a card built without an action gets no handler for
 * that element.
 */
data class PostCardActions(
    val onOpenProfile: ((String) -> Unit)? = null,
    val onOpenPlace: ((String) -> Unit)? = null,
    val onNeighborhood: ((String) -> Unit)? = null,
    val onHashtag: ((String) -> Unit)? = null,
)
