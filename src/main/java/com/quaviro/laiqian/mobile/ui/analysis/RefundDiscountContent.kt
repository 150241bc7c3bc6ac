/*
 * Renders discount and refund amounts, formatting fen values with Money.formatFen. A refund amount
 * above zero drives both the warning pill at the top and the warn colour on its own row, so the
 * pill and the row colours use the same threshold.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quaviro.laiqian.mobile.data.remote.dto.RefundDiscountResponse
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.components.TagPill
import com.quaviro.laiqian.mobile.ui.theme.LqColors

@Composable
internal fun RefundDiscountContent(
    data: RefundDiscountResponse,
    colors: LqColors,
) {
    // 有退菜或反结账冲正时才提示
    if (data.refundItemFen > 0L || data.refundOrderFen > 0L) {
        TagPill(
            text = "需关注",
            textColor = colors.warn,
            backgroundColor = colors.warn.copy(alpha = 0.14f),
            modifier = Modifier.padding(bottom = 6.dp),
        )
    }
    InfoRow(
        label = "折扣金额",
        value = Money.formatFen(data.discountFen),
    )
    // The member level discount gets its own row, apart from the general discount.
    InfoRow(
        label = "会员折扣",
        value = Money.formatFen(data.memberLevelDiscountFen),
    )
    InfoRow(
        label = "退菜金额",
        value = Money.formatFen(data.refundItemFen),
        valueColor = if (data.refundItemFen > 0L) colors.warn else null,
    )
    InfoRow(
        label = "反结账冲正",
        value = Money.formatFen(data.refundOrderFen),
        valueColor = if (data.refundOrderFen > 0L) colors.warn else null,
    )
}
