/*
 * Renders member statistics as label-value rows, formatting fen amounts through Money.formatFen.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.domain.format.Money

@Composable
internal fun MemberContent(member: MemberResponse) {
    InfoRow("会员订单数", "${member.memberOrderCount} 单")
    InfoRow("会员消费额", Money.formatFen(member.memberRevenueFen))
    InfoRow("储值收款", Money.formatFen(member.memberStoreFen))
    // Optional counts and balance show a dash when null; for example, memberCount 12 shows "12 位".
    InfoRow("会员总数", member.memberCount?.let { "$it 位" } ?: "—")
    InfoRow("卡内余额", member.memberBalanceFen?.let { Money.formatFen(it) } ?: "—")
    InfoRow("本月新增", member.newMemberCount?.let { "$it 位" } ?: "—")
}
