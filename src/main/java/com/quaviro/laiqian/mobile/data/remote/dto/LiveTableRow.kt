package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Read-only per-store current-table status row. A missing field falls back to its default.
 */
@Serializable
data class LiveTableRow(
    val storeId: String = "",
    val storeName: String = "",
    val tableNo: String = "",
    val status: String = "",
    val guestCount: Long = 0,
    val totalFen: Long = 0,
    val itemQty: Long = 0,
    val openedAt: Long? = null,
    val elapsedMinutes: Long = 0,
    val stale: Boolean = false,
)
