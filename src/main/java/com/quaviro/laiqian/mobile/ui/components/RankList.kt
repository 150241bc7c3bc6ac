/*
 * Renders two ranked Compose lists: payment methods with each one's share of a total, and dishes
 * with a bar scaled against the largest quantity. Both fall back to EmptyHint when their list is
 * empty and draw their bars through the private ProgressBar. Bar fractions are clamped to 0..1
 * before they reach ProgressBar, which then lifts tiny non-zero values so they stay visible. Rank
 * and colour come only from list position, so callers must pass lists already in the order they
 * want shown.
 */
package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.data.remote.dto.DishRow
import com.quaviro.laiqian.mobile.data.remote.dto.PaymentShare
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.domain.format.Ratio
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/** 收款方式占比 —— 每项一根占比条 + 金额 + 百分比。 */
@Composable
fun PaymentShareList(payments: List<PaymentShare>, totalFen: Long, modifier: Modifier = Modifier) {
    val colors = LqTheme.colors
    // The early return means an empty list shows only the hint, with no Column.
    if (payments.isEmpty()) {
        EmptyHint("今天还没有收款记录", modifier)
        return
    }
    Column(modifier.fillMaxWidth()) {
        payments.forEachIndexed { i, p ->
            val pct = Ratio.share(p.amountFen, totalFen)
            // Colour follows position, not the method: items 0, 1 and 2 get brand, brandDeep and
            // gold, and every later item shares ink3. The same colour feeds both the dot and the
            // bar, so they match.
            val barColor = when (i) {
                0 -> colors.brand
                1 -> colors.brandDeep
                2 -> colors.gold
                else -> colors.ink3
            }
            Column(Modifier.padding(vertical = 6.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(7.dp).background(barColor, RoundedCornerShape(2.dp)))
                        Text(
                            p.methodName, color = colors.ink, style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(start = 7.dp),
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(Money.formatFen(p.amountFen), color = colors.ink, style = MaterialTheme.typography.titleSmall)
                        // The share is printed with one decimal, so 33.333 shows as "33.3%";
                        // String.format uses the default locale, so the decimal mark can differ by
                        // device.
                        Text("  ${"%.1f".format(pct)}%", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
                    }
                }
                // pct is on a 0–100 scale, so it is divided by 100. The clamp stops a share above
                // the total from overflowing the track: a pct of 120 becomes 1.0.
                ProgressBar(fraction = (pct / 100.0).toFloat().coerceIn(0f, 1f), color = barColor, modifier = Modifier.padding(top = 5.dp))
            }
        }
    }
}

/** 菜品 TOP —— 排名徽章 + 菜名 + 金额，下方一根按销量比例的进度条。 */
@Composable
fun DishRankList(dishes: List<DishRow>, modifier: Modifier = Modifier) {
    val colors = LqTheme.colors
    if (dishes.isEmpty()) {
        EmptyHint("今天还没有点单", modifier)
        return
    }
    // The largest quantity sets the full bar width, and the early return above keeps maxOf from
    // throwing on an empty list. With quantities 10 and 5, the bars come out at 1.0 and 0.5.
    // coerceAtLeast(1) keeps the divisor positive when every quantity is 0.
    val maxQty = dishes.maxOf { it.quantity }.coerceAtLeast(1L)
    Column(modifier.fillMaxWidth()) {
        dishes.forEachIndexed { i, d ->
            val rank = i + 1
            // Ranks 1 to 3 get fixed badge colours, each paired with its own text colour in
            // badgeInk below. From rank 4 on, both colours come from the theme.
            val badgeBg = when (rank) {
                1 -> Color(0xFFF6C956); 2 -> Color(0xFFC7CFD9); 3 -> Color(0xFFE0A87C); else -> colors.line
            }
            val badgeInk = when (rank) {
                1 -> Color(0xFF4A2E00); 2 -> Color(0xFF333B45); 3 -> Color(0xFF4A2A10); else -> colors.ink2
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(22.dp).background(badgeBg, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("$rank", color = badgeInk, style = MaterialTheme.typography.labelSmall)
                }
                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            d.dishName, color = colors.ink, style = MaterialTheme.typography.bodySmall,
                            maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                        Text(
                            Money.formatFen(d.amountFen), color = colors.ink, style = MaterialTheme.typography.titleSmall,
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }
                    Row(Modifier.fillMaxWidth().padding(top = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Only the first-ranked dish uses the brand colour; every other bar is
                        // gold.
                        ProgressBar(
                            fraction = (d.quantity.toFloat() / maxQty).coerceIn(0f, 1f),
                            color = if (rank == 1) colors.brand else colors.gold,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            "${d.quantity} 份", color = colors.ink3, style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a 6dp rounded track in the theme line colour with a filled inner box. The fill width is f
 * times the track width, so a fraction of 0.005 is drawn at 0.02. Any fraction of 0 or less gets a
 * zero-width fill, leaving only the track visible.
 */
@Composable
private fun ProgressBar(fraction: Float, color: Color, modifier: Modifier = Modifier) {
    // 比例大于 0 时至少保留 2% 的可见长度。
    val f = if (fraction <= 0f) 0f else fraction.coerceAtLeast(0.02f)
    Box(
        modifier
            .fillMaxWidth()
            .height(6.dp)
            .background(LqTheme.colors.line, RoundedCornerShape(3.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            Modifier
                .fillMaxWidth(f)
                .height(6.dp)
                .background(color, RoundedCornerShape(3.dp)),
        )
    }
}
