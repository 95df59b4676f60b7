/*
 * Holds one immutable snapshot of a profile edit form: the editable text fields, the chosen
 * neighborhood id among the loaded options, and separate busy flags and error or info messages for
 * saving, avatar upload and password change.
 */
package com.miroria.app.ui.screens.profile

import com.miroria.app.data.api.NeighborhoodDto

data class ProfileEditUiState(
    val username: String = "",
    val fullName: String = "",
    val bio: String = "",
    val neighborhoodId: Int? = null,
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
    val avatar: String? = null,
    val saving: Boolean = false,
    val uploadingAvatar: Boolean = false,
    val error: String? = null,
    val info: String? = null,
    val currentPassword: String = "",
    val newPassword: String = "",
    val newPasswordConfirm: String = "",
    val changingPassword: Boolean = false,
    val passwordError: String? = null,
    val passwordInfo: String? = null
)
