package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 退款折扣拆解。
 */
@Serializable data class RefundDiscountResponse(
    val discountFen: Long,
    val refundItemFen: Long,     // 退货扣前总额
    val refundOrderFen: Long,    // 实际退多少
    // 会员折扣,缺省 0。
    val memberLevelDiscountFen: Long = 0,
)
