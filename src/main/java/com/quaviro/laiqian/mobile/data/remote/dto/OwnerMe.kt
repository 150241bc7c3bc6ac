/*
 * Owner profile payload; chainBrand and stores have defaults, so decoded input may omit them.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OwnerMe(
    val storeCode: String,
    val primaryStoreId: String,
    val chainBrand: String? = null,
    val stores: List<StoreSummary> = emptyList(),
)
