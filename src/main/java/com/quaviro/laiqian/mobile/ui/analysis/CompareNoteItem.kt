/*
 * Renders a fixed small-print footnote in the muted ink3 colour, stating the formulas behind the
 * comparison figures.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quaviro.laiqian.mobile.ui.theme.LqColors

/** 口径说明。 */
@Composable
internal fun CompareNoteItem(colors: LqColors) {
    // Revenue is net of discounts and refunds, and member discounts are described as separate from
    // cashier discount permissions.
    Text(
        text = "口径：营业额为实收（已扣折扣与退款）；客单价 = 营业额 ÷ 就餐人数；桌均消费 = 堂食营业额 ÷ 开台次数；翻台率 = 开台次数 ÷ 桌台数。会员折扣不受收银员折扣权限影响，单独列出。",
        style = MaterialTheme.typography.labelSmall,
        color = colors.ink3,
        modifier = Modifier.padding(top = 4.dp),
    )
}
