package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 客户端版本清单。
 *
 * 字段说明:
 * - `version`: 版本号字符串, 供显示用
 * - `versionCode`: 版本代码
 * - `minSupportedCode`: 最低支持的 versionCode, 缺省为 0
 * - `downloadUrl`: 安装包下载地址, 缺省为空串
 * - `size` / `sha256`: 安装包大小与 SHA-256 摘要
 * - `notes`: 更新说明
 * - `publishedAt`: 发布时间
 * - `minAndroid`: 该包支持的最低安卓版本
 */
@Serializable
data class AppVersionInfo(
    val version: String,
    val versionCode: Int,
    val minSupportedCode: Int = 0,
    val downloadUrl: String = "",
    val size: Long = 0,
    val sha256: String = "",
    val notes: String = "",
    val publishedAt: String = "",
    val minAndroid: String = "",
)
