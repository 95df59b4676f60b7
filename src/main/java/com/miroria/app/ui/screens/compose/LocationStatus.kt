/*
 * Tracks the stage of adding a location to the post; Added means lat and lng are set.
 */
package com.miroria.app.ui.screens.compose

enum class LocationStatus { None, Loading, Added, Failed }
