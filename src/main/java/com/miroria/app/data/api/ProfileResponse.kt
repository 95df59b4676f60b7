/*
 * Holds a decoded profile reply with user, posts and page; ok and page are read through FlexBool
 * and FlexInt, and missing keys take their defaults.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ProfileResponse(
    @Serializable(FlexBool::class) val ok: Boolean = false,
    val user: UserDto? = null,
    val posts: List<PostDto> = emptyList(),
    @Serializable(FlexInt::class) val page: Int = 1,
    val message: String? = null,
)
