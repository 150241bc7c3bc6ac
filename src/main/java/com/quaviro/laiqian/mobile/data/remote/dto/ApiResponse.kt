package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 后端统一响应：code 为 0 表示成功，data 为业务数据，message 为中文提示。
 * message and data decode as null when the payload omits them.
 */
@Serializable
data class ApiResponse<T>(
    val code: Int,
    val message: String? = null,
    val data: T? = null,
)
