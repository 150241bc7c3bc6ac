/*
 * One store's revenue, orders and average ticket; with no defaults, every JSON key must be
 * present.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CompareRow(
    val storeId: String,
    val storeName: String,
    val revenueFen: Long,
    val orderCount: Long,
    val avgTicketFen: Long,
)
