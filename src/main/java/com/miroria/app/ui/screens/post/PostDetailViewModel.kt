package com.miroria.app.ui.screens.post

/**
 * Upper limit on the number of photos attached to one reply.
 */
private const val REPLY_MAX_PHOTOS = 4
