package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 移动端更新清单。
 */
@Serializable
data class MobileManifest(
    val schema: Int = 1,
    val updatedAt: String = "",
    val release: MobileRelease,
)
