/*
 * Builds multipart request parts from the compose state's photos by delegating to the view model.
 */
package com.miroria.app.ui.screens.compose

import okhttp3.MultipartBody

suspend fun photoParts(model: ComposeViewModel, state: ComposeUiState): List<MultipartBody.Part> =
    model.buildPhotoParts(state.photos)
