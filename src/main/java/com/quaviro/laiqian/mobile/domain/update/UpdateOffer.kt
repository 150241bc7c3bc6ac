package com.quaviro.laiqian.mobile.domain.update

/** 统一更新包：静态清单与更新服务的数据都转换为它。 */
data class UpdateOffer(
    val version: String,
    val versionCode: Int,
    val minSupportedCode: Int,
    val downloadUrl: String,
    val size: Long,
    val sha256: String,
    val notes: String,
    val publishedAt: String,
    val source: String,
)
