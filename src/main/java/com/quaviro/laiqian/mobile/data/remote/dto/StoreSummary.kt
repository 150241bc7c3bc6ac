/*
 * Serializable store record; all five string fields lack defaults, so decoding requires each one.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StoreSummary(
    val id: String,
    val code: String,
    val name: String,
    val status: String,
    val businessMode: String,
)
