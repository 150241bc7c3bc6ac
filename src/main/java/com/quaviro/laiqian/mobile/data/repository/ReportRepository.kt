package com.quaviro.laiqian.mobile.data.repository

import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.dto.CompareRow
import com.quaviro.laiqian.mobile.data.remote.dto.DishRow
import com.quaviro.laiqian.mobile.data.remote.dto.HourlyPoint
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.data.remote.dto.PaymentShare
import com.quaviro.laiqian.mobile.data.remote.dto.RefundDiscountResponse
import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary
import com.quaviro.laiqian.mobile.data.remote.dto.TrendPoint
import com.quaviro.laiqian.mobile.data.remote.remoteCall
import com.quaviro.laiqian.mobile.data.remote.unwrap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance wraps MobileApi. Every method routes its request through remoteCall and then
 * unwrap, with no caching, retry or checks here, so failure handling lives entirely in those two
 * helpers.
 */
@Singleton
class ReportRepository @Inject constructor(
    private val api: MobileApi,
) {
    suspend fun stores(): List<StoreSummary> =
        unwrap(remoteCall { api.stores() })
    /**
     * from and to go to the API exactly as given; their format is not checked here.
     */
    suspend fun overview(from: String, to: String, storeId: String? = null): OverviewResponse =
        unwrap(remoteCall { api.overview(from, to, storeId) })
    suspend fun trend(days: Int, end: String? = null, storeId: String? = null): List<TrendPoint> =
        unwrap(remoteCall { api.trend(days, end, storeId) })
    suspend fun hourly(date: String, storeId: String? = null): List<HourlyPoint> =
        unwrap(remoteCall { api.hourly(date, storeId) })
    /**
     * Callers that omit limit get 20 rows requested.
     */
    suspend fun dishes(from: String, to: String, limit: Int = 20, storeId: String? = null): List<DishRow> =
        unwrap(remoteCall { api.dishes(from, to, limit, storeId) })
    suspend fun payments(from: String, to: String, storeId: String? = null): List<PaymentShare> =
        unwrap(remoteCall { api.payments(from, to, storeId) })
    suspend fun refundDiscount(from: String, to: String, storeId: String? = null): RefundDiscountResponse =
        unwrap(remoteCall { api.refundDiscount(from, to, storeId) })
    suspend fun member(from: String, to: String, storeId: String? = null): MemberResponse =
        unwrap(remoteCall { api.member(from, to, storeId) })
    /**
     * Unlike the other range queries, compare takes no storeId.
     */
    suspend fun compare(from: String, to: String): List<CompareRow> =
        unwrap(remoteCall { api.compare(from, to) })
    suspend fun liveTables(storeId: String? = null): LiveTablesResponse =
        unwrap(remoteCall { api.liveTables(storeId) })
}
