package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 收款构成(按支付方式拆分)。
 */
@Serializable data class PaymentShare(
    val methodCode: String,
    val methodName: String,
    val amountFen: Long,
    val count: Long,
)
