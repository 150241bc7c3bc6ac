package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Missing JSON fields fall back to zeros, 12 stale hours, no tables, an empty scope.
 */
@Serializable
data class LiveTablesResponse(
    val tableCount: Long = 0,
    val guestCount: Long = 0,
    val expectedRevenueFen: Long = 0,
    val lastSeenAt: Long = 0,
    val staleTableCount: Long = 0,
    val staleRevenueFen: Long = 0,
    val staleHours: Int = 12,
    val tables: List<LiveTableRow> = emptyList(),
    val scope: String = "",
    val generatedAtCloud: Long = 0,
)
