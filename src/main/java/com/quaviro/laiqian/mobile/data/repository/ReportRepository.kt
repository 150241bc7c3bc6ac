/*
 * Fetches report data for the mobile app by passing each request to the same-named MobileApi call
 * inside remoteCall and returning whatever unwrap yields from that result. The class keeps no
 * state of its own beyond the injected api, so its methods need no particular call order.
 */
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

@Singleton
class ReportRepository @Inject constructor(
    private val api: MobileApi,
) {
    suspend fun stores(): List<StoreSummary> =
        remoteCall { api.stores() }.unwrap()
    /**
     * from and to are passed on as strings without parsing, and a null storeId is forwarded
     * unchanged rather than replaced.
     */
    suspend fun overview(from: String, to: String, storeId: String? = null): OverviewResponse =
        remoteCall { api.overview(from, to, storeId) }.unwrap()
    /**
     * The window is a day count with an optional end; end and storeId default to null and reach
     * the api as null.
     */
    suspend fun trend(days: Int, end: String? = null, storeId: String? = null): List<TrendPoint> =
        remoteCall { api.trend(days, end, storeId) }.unwrap()
    suspend fun hourly(date: String, storeId: String? = null): List<HourlyPoint> =
        remoteCall { api.hourly(date, storeId) }.unwrap()
    /**
     * limit defaults to 20 when callers leave it out, so dishes(a, b) asks the api for 20 rows.
     */
    suspend fun dishes(from: String, to: String, limit: Int = 20, storeId: String? = null): List<DishRow> =
        remoteCall { api.dishes(from, to, limit, storeId) }.unwrap()
    suspend fun payments(from: String, to: String, storeId: String? = null): List<PaymentShare> =
        remoteCall { api.payments(from, to, storeId) }.unwrap()
    suspend fun refundDiscount(from: String, to: String, storeId: String? = null): RefundDiscountResponse =
        remoteCall { api.refundDiscount(from, to, storeId) }.unwrap()
    suspend fun member(from: String, to: String, storeId: String? = null): MemberResponse =
        remoteCall { api.member(from, to, storeId) }.unwrap()
    /**
     * Unlike the other range queries, compare takes no storeId, so it cannot be narrowed to one
     * store here.
     */
    suspend fun compare(from: String, to: String): List<CompareRow> =
        remoteCall { api.compare(from, to) }.unwrap()
    /**
     * Only the store filter is taken here; no date range is passed.
     */
    suspend fun liveTables(storeId: String? = null): LiveTablesResponse =
        remoteCall { api.liveTables(storeId) }.unwrap()
}
