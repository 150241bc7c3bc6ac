/*
 * Holds the login reply: an access token with its expiry, an optional refresh token, and the
 * account's primary and linked stores.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, token, expireAt and primaryStoreId must be present, while the fields with
 * defaults may be left out.
 */
@Serializable
data class LoginResponse(
    val token: String,
    val expireAt: Long,
    /** Refresh token（缺省为空串） */
    val refreshToken: String = "",
    val refreshExpireAt: Long = 0,
    val primaryStoreId: String,
    val chainBrand: String? = null,
    val empNo: String = "",
    val ownerUserId: String = "",
    /** 账号关联的店铺列表 */
    val stores: List<StoreSummary> = emptyList(),
)
