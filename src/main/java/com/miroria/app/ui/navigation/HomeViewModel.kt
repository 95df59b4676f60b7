package com.miroria.app.ui.navigation

/** Number of feed items requested per page. */
private const val FEED_PAGE_SIZE = 20
