package com.miroria.app.data.api

import kotlinx.serialization.Serializable

// ─── Forgot password ────────────────────────────────────────────────────
@Serializable
data class ForgotBody(val email: String)
