/*
 * Small Compose text widgets for showing money and the change between two values. MoneyText
 * renders a fen amount through Money.formatFen. ChangeLabel and ChangePill both get a percent from
 * Ratio.changePercent, turn it into an arrow plus a one-decimal magnitude, and choose a color by
 * its sign. The label takes its colors from LqTheme, while the pill uses fixed colors on a
 * rounded, nearly opaque white background.
 */
package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.domain.format.Ratio
import com.quaviro.laiqian.mobile.ui.theme.Ink2Light
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/** 以分为单位的金额文本。 */
@Composable
fun MoneyText(
    amountFen: Long,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = LqTheme.colors.ink,
) {
    Text(
        text = Money.formatFen(amountFen),
        style = style,
        color = color,
        modifier = modifier,
    )
}

/** 变化率：上升、下降、持平分别用主题的 up / down / ink3 颜色。 */
@Composable
fun ChangeLabel(current: Long, previous: Long, modifier: Modifier = Modifier) {
    val pct = Ratio.changePercent(current, previous)
    val colors = LqTheme.colors
    val text = when {
        // For example, 12.345 shows "▲ 12.3%"; a negative value is negated so the arrow carries
        // the sign, so -3.04 shows "▼ 3.0%". A small nonzero value such as 0.04 still shows "▲
        // 0.0%" in the up color.
        pct > 0 -> "▲ " + "%.1f".format(pct) + "%"
        pct < 0 -> "▼ " + "%.1f".format(-pct) + "%"
        else -> "— 0.0%"
    }
    val color = when {
        pct > 0 -> colors.up
        pct < 0 -> colors.down
        else -> colors.ink3
    }
    Text(
        text = text,
        style = MaterialTheme.typography.labelMedium,
        color = color,
        modifier = modifier,
    )
}

/**
 * Same text rules as ChangeLabel, but its colors are fixed rather than taken from the theme.
 */
@Composable
fun ChangePill(current: Long, previous: Long, modifier: Modifier = Modifier) {
    val pct = Ratio.changePercent(current, previous)
    val text = when {
        pct > 0 -> "▲ " + "%.1f".format(pct) + "%"
        pct < 0 -> "▼ " + "%.1f".format(-pct) + "%"
        else -> "— 0.0%"
    }
    val color = when {
        pct > 0 -> Color(0xFFC92A2A)
        pct < 0 -> Color(0xFF2B8A3E)
        else -> Ink2Light
    }
    Text(
        text = text,
        style = MaterialTheme.typography.labelMedium,
        color = color,
        modifier = modifier
            .background(Color.White.copy(alpha = 0.94f), RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}
