package com.miroria.app.ui.screens.profile

/**
 * Page size for paging the profile's posts; private to this file.
 */
private const val PAGE_SIZE = 20
