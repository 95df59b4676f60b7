package com.miroria.app.ui.screens.places

/**
 * Upper count of place photos, kept as a compile-time constant.
 */
const val PLACE_PHOTO_MAX = 4
