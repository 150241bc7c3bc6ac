/*
 * Declares the backend's mobile endpoints as Retrofit suspend functions. Every call except
 * mobileManifest returns the ApiResponse envelope. Callers turn that envelope into data or an
 * ApiException with unwrap, and can wrap the call in remoteCall so HTTP 401 becomes
 * SessionExpiredException. mobileManifest takes a full URL and returns MobileManifest without an
 * envelope. Paths have no leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.quaviro.laiqian.mobile.data.remote

import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import com.quaviro.laiqian.mobile.data.remote.dto.AppVersionInfo
import com.quaviro.laiqian.mobile.data.remote.dto.ChangePasswordRequest
import com.quaviro.laiqian.mobile.data.remote.dto.ChangePasswordResponse
import com.quaviro.laiqian.mobile.data.remote.dto.CompareRow
import com.quaviro.laiqian.mobile.data.remote.dto.DishRow
import com.quaviro.laiqian.mobile.data.remote.dto.HourlyPoint
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import com.quaviro.laiqian.mobile.data.remote.dto.LoginRequest
import com.quaviro.laiqian.mobile.data.remote.dto.LoginResponse
import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.data.remote.dto.MobileManifest
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OwnerMe
import com.quaviro.laiqian.mobile.data.remote.dto.PaymentShare
import com.quaviro.laiqian.mobile.data.remote.dto.RefreshRequest
import com.quaviro.laiqian.mobile.data.remote.dto.RefundDiscountResponse
import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary
import com.quaviro.laiqian.mobile.data.remote.dto.TrendPoint
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** 后端 mobile 端点。 */
interface MobileApi {
    /**
     * Credentials go in the JSON body; the LoginResponse it returns is the same type refresh
     * returns.
     */
    @POST("api/v1/mobile/auth/login")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    @GET("api/v1/mobile/auth/me")
    suspend fun me(): ApiResponse<OwnerMe>

    @GET("api/v1/mobile/stores")
    suspend fun stores(): ApiResponse<List<StoreSummary>>

    /**
     * from and to are sent exactly as given, with no format check here; when storeId is null,
     * Retrofit omits it from the query string entirely.
     */
    @GET("api/v1/mobile/report/overview")
    suspend fun overview(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<OverviewResponse>

    /**
     * Unlike the range reports, trend takes a day count plus an optional end, and both end and
     * storeId are dropped from the URL when null.
     */
    @GET("api/v1/mobile/report/trend")
    suspend fun trend(
        @Query("days") days: Int,
        @Query("end") end: String? = null,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<List<TrendPoint>>

    /**
     * The default of 20 applies only to Kotlin callers and limit is always sent, so dishes(a, b)
     * requests limit=20.
     */
    @GET("api/v1/mobile/report/dishes")
    suspend fun dishes(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("limit") limit: Int = 20,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<List<DishRow>>

    @GET("api/v1/mobile/report/payments")
    suspend fun payments(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<List<PaymentShare>>

    /**
     * compare has no storeId parameter, so this client never filters it by store.
     */
    @GET("api/v1/mobile/report/compare")
    suspend fun compare(
        @Query("from") from: String,
        @Query("to") to: String,
    ): ApiResponse<List<CompareRow>>

    @GET("api/v1/mobile/report/member")
    suspend fun member(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<MemberResponse>

    /**
     * live-tables takes no date at all; with storeId null, the request has no query string.
     */
    @GET("api/v1/mobile/report/live-tables")
    suspend fun liveTables(
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<LiveTablesResponse>

    /**
     * hourly takes a single date string rather than a from/to range.
     */
    @GET("api/v1/mobile/report/hourly")
    suspend fun hourly(
        @Query("date") date: String,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<List<HourlyPoint>>

    /**
     * Same from, to and optional storeId shape as overview, payments and member.
     */
    @GET("api/v1/mobile/report/refund-discount")
    suspend fun refundDiscount(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("storeId") storeId: String? = null,
    ): ApiResponse<RefundDiscountResponse>

    /**
     * Unlike refresh, this returns its own ChangePasswordResponse rather than a LoginResponse.
     */
    @POST("api/v1/mobile/auth/change-password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): ApiResponse<ChangePasswordResponse>

    /**
     * refresh yields a LoginResponse like login, so both results can be handled by the same code.
     */
    @POST("api/v1/mobile/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): ApiResponse<LoginResponse>

    /** 按完整 URL 拉取移动端清单。 */
    @GET
    suspend fun mobileManifest(@Url url: String): MobileManifest

    /** 服务端版本信息。 */
    @GET("api/v1/mobile/app/version")
    suspend fun appVersion(): ApiResponse<AppVersionInfo>
}
