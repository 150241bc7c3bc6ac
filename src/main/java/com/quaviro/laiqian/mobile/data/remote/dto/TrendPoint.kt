/*
 * Serializable dated trend point; revenue and order count are whole Long values.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TrendPoint(
    val date: String,
    val revenueFen: Long,
    val orderCount: Long,
)
