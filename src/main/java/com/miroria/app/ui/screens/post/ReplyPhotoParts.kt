package com.miroria.app.ui.screens.post

import okhttp3.MultipartBody

/** Builds multipart photo parts from the reply photos in the given state. */
internal fun PostDetailViewModel.replyPhotoParts(state: PostDetailUiState): List<MultipartBody.Part> =
    buildPhotoParts(state.replyPhotos)
