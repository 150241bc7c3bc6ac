/*
 * Holds revenue in fen and order count for one hour, as a kotlinx-serializable record.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class HourlyPoint(
    val hour: Int,
    val revenueFen: Long,
    val orderCount: Long,
)
