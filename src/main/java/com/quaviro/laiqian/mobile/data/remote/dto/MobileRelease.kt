/*
 * Describes one mobile release as decoded by kotlinx.serialization.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only version must be present in the input; other fields default to zero or an empty string when
 * missing.
 */
@Serializable
data class MobileRelease(
    val version: String,
    val versionCode: Int = 0,
    val minSupportedCode: Int = 0,
    val date: String = "",
    val file: String = "",
    val size: Long = 0,
    val sha256: String = "",
    val minAndroid: String = "",
    val notes: String = "",
)
