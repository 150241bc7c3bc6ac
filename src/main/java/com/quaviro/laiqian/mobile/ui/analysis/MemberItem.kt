/*
 * Places the member statistics rows inside a members card whose hint notes that level discounts
 * are listed separately.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.ui.components.SectionCard

@Composable
internal fun MemberItem(member: MemberResponse) {
    SectionCard("会员", hint = "等级折扣已单列") { MemberContent(member) }
}
