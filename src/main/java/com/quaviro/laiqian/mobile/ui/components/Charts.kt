/*
 * Draws two Compose Canvas charts from revenue lists: a daily trend line whose points can be
 * tapped, and an hourly bar chart. Both scale revenueFen against the list maximum, floored at 1,
 * to the plot height and draw a hairline baseline. Text labels sit in Column and Row layouts
 * outside the Canvas. In the trend chart, a remembered selected index is written by the tap
 * handler and read by both the summary text and the draw block. For this reason the tap math and
 * the point placement must use the same horizontal padding.
 */
package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.data.remote.dto.HourlyPoint
import com.quaviro.laiqian.mobile.data.remote.dto.TrendPoint
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import kotlin.math.roundToInt

/**
 * Canvas-based charts. Terracotta single-accent, hairline baseline, no library dependency.
 *
 *  - [TrendChart]: fill-gradient area + line + point markers; tapping a point shows its amount
 *  - [HourlyBarChart]: per-hour bars, peak slots (11-13 / 17-20) drawn stronger, the highest hour full-colored
 */
@Composable
fun TrendChart(points: List<TrendPoint>, modifier: Modifier = Modifier) {
    // This early return is required because points[maxIndex], points.first() and points.last()
    // below would throw on an empty list.
    if (points.isEmpty()) { EmptyHint("暂无趋势数据", modifier); return }
    val c = LqTheme.colors
    // The state is keyed on points, so a new list clears any previous selection instead of
    // carrying over an index that may no longer exist.
    val selectedIndex = remember(points) { mutableStateOf<Int?>(null) }
    // On ties, maxByOrNull and minByOrNull keep the first matching index. The ?: 0 fallback is
    // never reached because the list is non-empty here.
    val maxIndex = points.indices.maxByOrNull { points[it].revenueFen } ?: 0
    val minIndex = points.indices.minByOrNull { points[it].revenueFen } ?: 0
    // getOrNull turns an out-of-range index into null, which shows the max/min summary instead.
    val selected = selectedIndex.value?.let(points::getOrNull)
    val summary = if (selected != null) {
        "${selected.date} · ${Money.formatFen(selected.revenueFen)} · ${selected.orderCount} 单"
    } else {
        "最高 ${Money.formatFen(points[maxIndex].revenueFen)} · 最低 ${Money.formatFen(points[minIndex].revenueFen)}"
    }

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = summary,
            color = if (selected != null) c.brand else c.ink3,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 4.dp),
        )
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .pointerInput(points) {
                    // This is the inverse of the x placement in the draw block, where x = padX +
                    // step * i.
                    detectTapGestures { offset ->
                        if (points.size == 1) {
                            // A single point is drawn at the horizontal center, so any tap selects
                            // it.
                            selectedIndex.value = 0
                        } else {
                            val padX = 4.dp.toPx()
                            val usableWidth = (size.width - padX * 2).coerceAtLeast(1f)
                            val step = usableWidth / (points.size - 1)
                            // Example: if padX is 8px and the width is 408px, usableWidth is 392.
                            // With 5 points, step is 98. A tap at x=160 gives 152/98 = 1.55, which
                            // rounds to index 2. coerceIn maps taps in the side padding to the
                            // first or last point.
                            selectedIndex.value = ((offset.x - padX) / step).roundToInt()
                                .coerceIn(0, points.size - 1)
                        }
                    }
                },
        ) {
            val padX = 4.dp.toPx(); val padTop = 10.dp.toPx(); val padBottom = 8.dp.toPx()
            val w = (size.width - padX * 2).coerceAtLeast(1f)
            val h = (size.height - padTop - padBottom).coerceAtLeast(1f)
            // The floor of 1 avoids division by zero when every revenue is 0. In that case every
            // point lands on the plot bottom.
            val maxVal = points.maxOf { it.revenueFen }.coerceAtLeast(1)

            // Point coordinates (equal spacing; revenue scaled to the plot height, larger values higher)
            val pts = points.mapIndexed { i, p ->
                val x = if (points.size == 1) size.width / 2f else padX + w * i / (points.size - 1)
                // Example: with maxVal 2000 and revenueFen 500, y = padTop + 0.75h. Only the
                // maximum reaches padTop.
                val y = padTop + h * (1 - p.revenueFen.toFloat() / maxVal)
                Offset(x, y)
            }
            val bottom = size.height - padBottom

            // Baseline
            drawLine(c.line, Offset(0f, bottom), Offset(size.width, bottom), strokeWidth = 1.dp.toPx())

            // A single point gets no area or line, only its marker.
            if (pts.size > 1) {
                // Area: wrap polyline section then land to the baseline and fill; gradient terracotta ~28% → 0%.
                val area = Path().apply {
                    // The path starts on the baseline under the first point, climbs to the
                    // polyline, and follows it.
                    moveTo(pts.first().x, bottom)
                    pts.forEach { lineTo(it.x, it.y) }
                    // The path drops back to the baseline under the last point, and close() seals
                    // the shape along the baseline.
                    lineTo(pts.last().x, bottom)
                    close()
                }
                // The gradient spans padTop to bottom, so its strongest alpha sits at the highest
                // possible point.
                drawPath(area, brush = Brush.verticalGradient(
                    listOf(c.brand.copy(alpha = 0.28f), c.brand.copy(alpha = 0f)),
                    startY = padTop, endY = bottom,
                ))
                // Trend line itself (2.6dp terracotta stroke)
                val line = Path().apply {
                    moveTo(pts.first().x, pts.first().y)
                    pts.drop(1).forEach { lineTo(it.x, it.y) }
                }
                drawPath(line, color = c.brand, style = Stroke(width = 2.6.dp.toPx()))
            }

            // Point markers (hollow stroke line; solid fill at selected/peak)
            pts.forEachIndexed { i, p ->
                val selectedPoint = selectedIndex.value == i
                // The peak uses the first maximum index, the same one used in the summary text.
                val peak = i == maxIndex
                // A selected point gets a larger radius. The peak keeps the smaller radius unless
                // it is also selected.
                val r = if (selectedPoint) 5.dp.toPx() else 3.4.dp.toPx()
                if (selectedPoint || peak) {
                    drawCircle(c.brand, radius = r, center = p)
                } else {
                    // The panel-colored fill is drawn first so the stroke ring looks hollow rather
                    // than showing the line beneath it.
                    drawCircle(c.panel, radius = r, center = p)
                    drawCircle(c.brand, radius = r, center = p, style = Stroke(width = 2.dp.toPx()))
                }
            }

            // This vertical guide marks the selected column from the plot top to the baseline.
            selectedIndex.value?.let { index ->
                pts.getOrNull(index)?.let { p ->
                    drawLine(
                        c.brand.copy(alpha = 0.45f),
                        Offset(p.x, padTop),
                        Offset(p.x, bottom),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
            }
        }

        // Bottom date range
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The first and last dates are spread to the edges. With one point, both show the same
            // date.
            Text(points.first().date, color = c.ink3, style = MaterialTheme.typography.labelSmall)
            Text(points.last().date, color = c.ink3, style = MaterialTheme.typography.labelSmall)
        }
        Text(
            text = "点数据点查看金额",
            color = c.ink3,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

@Composable
fun HourlyBarChart(points: List<HourlyPoint>, modifier: Modifier = Modifier) {
    // Like the trend chart, this returns early so points[maxIdx] cannot be read on an empty list.
    if (points.isEmpty()) { EmptyHint("暂无时段数据", modifier); return }
    val c = LqTheme.colors

    // Peak slot = lunch (11-13) + evening rush (17-20); the rest drawn lighter. Highlight the highest hour.
    val maxIdx = points.indices.maxByOrNull { points[it].revenueFen } ?: 0
    // The caption names the first hour holding the highest revenue.
    val peak = points[maxIdx]
    // These values are list indices, not hours; they are compared with i in the axis Row. With 24
    // points this labels indices 0, 5, 9 and 23. With fewer points, indices past the end never
    // match, and a lastIndex equal to 0, 5 or 9 collapses in the set.
    val axisHours = setOf(0, 5, 9, points.lastIndex)   // Label only a few columns so the axis isn't crowded

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = "高峰 ${peak.hour}:00 · ${Money.formatFen(peak.revenueFen)}",
            color = c.ink3,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        Canvas(modifier = Modifier.fillMaxWidth().height(132.dp)) {
            val padL = 6.dp.toPx(); val padR = 6.dp.toPx()
            val padTop = 16.dp.toPx()
            val padBottom = 4.dp.toPx() // The axis text is drawn separately in the Row below
            val w = (size.width - padL - padR).coerceAtLeast(1f)
            val h = (size.height - padTop - padBottom).coerceAtLeast(1f)
            val maxVal = points.maxOf { it.revenueFen }.coerceAtLeast(1)
            // Each point gets an equal slot, and the bar takes 58% of it. Example: w=480 with 24
            // points gives slot 20 and barW 11.6, leaving 4.2 on each side to center the bar.
            val slot = w / points.size
            val barW = slot * 0.58f
            val bottom = size.height - padBottom

            // Baseline
            drawLine(c.line, Offset(0f, bottom), Offset(size.width, bottom), strokeWidth = 1.dp.toPx())

            // Bar height is proportional to revenue but never below 2dp, so zero-revenue hours
            // still show a stub above the baseline.
            points.forEachIndexed { i, p ->
                val barH = (h * p.revenueFen / maxVal).coerceAtLeast(2.dp.toPx())
                val x = padL + slot * i + (slot - barW) / 2f
                val y = bottom - barH
                val isPeakBar = i == maxIdx
                // Both ranges are inclusive: hours 11, 12, 13 and 17 through 20.
                val isPeakSlot = p.hour in 11..13 || p.hour in 17..20
                // The highest bar is checked first, so it stays full color even when it falls
                // inside a peak slot.
                val color = when {
                    isPeakBar -> c.brand
                    isPeakSlot -> c.brand.copy(alpha = 0.55f)
                    else -> c.brand.copy(alpha = 0.22f)
                }
                // The top-left corner comes from x and y, so the bar rises from the baseline.
                drawRoundRectCompat(color, x, y, barW, barH, 3.dp.toPx())
            }
        }
        // Axis labels: an equal-width Row below the Canvas, padded by the same 6.dp as the Canvas's padL.
        // Each bar column is a weight(1f) cell and the hour tag sits centered under its own column.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both the Row and the Canvas fill the Column width, so each weight(1f) cell matches
            // one Canvas slot only while the padding stays equal.
            points.forEachIndexed { i, p ->
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Cells without a label stay empty but still take their share of width, which
                    // keeps the labeled cells aligned.
                    if (i in axisHours) {
                        Text("${p.hour}时", color = c.ink3, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
        // This caption explains the color tiers used in the bar loop above.
        Text(
            text = "实色柱为午市 / 晚市高峰时段",
            color = c.ink3,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

// Draws a filled rounded rectangle at the given position and size.
private fun DrawScope.drawRoundRectCompat(
    color: Color, x: Float, y: Float, width: Float, height: Float, radius: Float,
) {
    // The same radius is passed for both corner axes, giving circular rather than elliptical
    // corners.
    drawRoundRect(color, Offset(x, y), Size(width, height), CornerRadius(radius, radius))
}
