/*
 * Serializable holder of storeCode, empNo and password; none has a default, so decoding JSON that
 * lacks any of them fails.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val storeCode: String,
    val empNo: String,
    val password: String
)
