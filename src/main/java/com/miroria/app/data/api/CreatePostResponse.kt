/*
 * Decodes the create-post reply; ok and id go through custom serializers, and ok, id and message
 * default to false, null and null when their keys are absent.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CreatePostResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    @Serializable(with = FlexIntOrNull::class) val id: Int? = null,
    val message: String? = null,
)
