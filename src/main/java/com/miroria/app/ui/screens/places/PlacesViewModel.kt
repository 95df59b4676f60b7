package com.miroria.app.ui.screens.places

/**
 * Number of places requested for each page of the list.
 */
private const val PAGE_SIZE = 20
