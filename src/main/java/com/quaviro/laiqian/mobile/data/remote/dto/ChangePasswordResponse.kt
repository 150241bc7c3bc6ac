/*
 * Decodes tokens and their expiries; absent JSON keys fall back to empty strings or zero.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordResponse(
    val token: String = "",
    val expireAt: Long = 0L,
    val refreshToken: String = "",
    val refreshExpireAt: Long = 0L,
)
