/*
 * Holds kotlinx-serialized Kpi values for a current and previous period, plus table count and rate
 * figures.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OverviewResponse(
    val from: String,
    val to: String,
    val current: Kpi,
    val previous: Kpi,
    val tableCount: Long,
    val turnoverRate: Double,
    val avgPerTableFen: Long,
)
