package com.quaviro.laiqian.mobile.data.update

import com.quaviro.laiqian.mobile.domain.update.UpdateDecision
import com.quaviro.laiqian.mobile.domain.update.UpdateOffer

/** 一次检查的全部结论。 */
data class UpdateCheckResult(
    val currentCode: Int,
    val currentName: String,
    val offer: UpdateOffer?,
    val decision: UpdateDecision,
    val reachable: Boolean,
)
