package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * KPI 汇总，金额字段以分（Fen）为单位。
 *
 * [memberLevelDiscountFen]：会员等级优惠。
 * [dineInOrderCount]/[dineInRevenueFen]：堂食口径。
 */
@Serializable
data class Kpi(
    val orderCount: Long,
    val guestCount: Long,
    val revenueFen: Long,
    val subtotalFen: Long,
    val discountFen: Long,
    val cashFen: Long,
    val memberFen: Long,
    val avgTicketFen: Long,
    val memberLevelDiscountFen: Long = 0L,
    val dineInOrderCount: Long = 0L,
    val dineInRevenueFen: Long = 0L,
)
