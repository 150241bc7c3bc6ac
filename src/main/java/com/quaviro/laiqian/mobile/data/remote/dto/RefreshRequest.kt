/*
 * Serializable request body holding a single refresh token string.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable data class RefreshRequest(val refreshToken: String)
