/*
 * Serializable pair of old and new password strings; both are required because neither has a
 * default.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
)
