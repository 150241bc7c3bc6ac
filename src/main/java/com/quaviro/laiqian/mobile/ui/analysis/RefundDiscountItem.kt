/*
 * Wraps the discount and refund rows in a card with no hint; when the warning pill appears, it
 * sits inside the card above the rows.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.data.remote.dto.RefundDiscountResponse
import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.theme.LqColors

@Composable
internal fun RefundDiscountItem(data: RefundDiscountResponse, colors: LqColors) {
    SectionCard(title = "退菜与折扣", hint = null) { RefundDiscountContent(data, colors) }
}
