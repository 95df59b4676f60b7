package com.miroria.app.ui.screens.compose

/**
 * Upper limit for the post text length.
 */
const val POST_MAX_LENGTH = 280

/**
 * Upper limit for photos attached to one post.
 */
const val POST_MAX_PHOTOS = 4
