/*
 * Renders a home-screen card that summarizes open dining tables from a backend snapshot, either
 * across all stores or for one store. LiveTablesCard chooses among loading, error, empty and
 * populated states. In the populated state it shows a revenue summary, then per-store subtotal
 * rows (LiveStoreRow) when storeId is null, or the top three non-stale tables (LiveTableRowItem)
 * for a single store. StaleHint and staleNoteText report leftover orders that are kept out of
 * revenue. liveNote and isLiveStale turn the cashier heartbeat age into either the
 * revenue-definition note or an offline warning. The same now value drives both the note text and
 * its color, so the two always agree.
 */
package com.quaviro.laiqian.mobile.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quaviro.laiqian.mobile.data.remote.dto.LiveTableRow
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.components.EmptyHint
import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/** 行状态中文标签 */
fun tableStatusLabel(status: String): String = when (status) {
    "ordered" -> "用餐中"
    "paying" -> "待结账"
    "created" -> "已开台"
    else -> status
}

/**
 * 在用餐桌台面板：汇总未结桌台的预计收入、桌数与人数。
 *
 * 展示：
 *  - 汇总：预计收入（元）+ 在用餐桌数/人数；全部门店时附各门店小计
 *  - 单门店选中 → 预估金额最高的 3 张在用餐桌台（桌号 / 人数 / 已用餐分钟 / 份数 / 状态 / 单桌预估金额）
 *  - 有疑似残留单时提示去收银机确认作废（残留单不计入预计收入）
 *  - 收银机心跳超 [LIVE_STALE_MS] 未更新时，底部说明改为「数据可能不是最新」提示
 *
 * @param live 后端桌台快照；null = 加载中/读取失败
 * @param error 读取失败提示；非 null 且 live 为空时显示
 * @param storeId 单门店 id；null = 全部门店汇总
 * @param onOpenAll 打开全部桌台总览
 * @param onSelectStore 全部门店汇总下点选某店，回调其 id 收窄到单店
 * @param now 当前时间（毫秒），用于心跳超时判定
 */
@Composable
fun LiveTablesCard(
    live: LiveTablesResponse?,
    error: String?,
    storeId: String?,
    onOpenAll: () -> Unit,
    onSelectStore: (String) -> Unit,
    modifier: Modifier = Modifier,
    now: Long = System.currentTimeMillis(),
) {
    val colors = LqTheme.colors
    SectionCard(
        "在用餐桌台",
        modifier,
        hint = live?.let {
            // 有疑似残留单时副标题带上残留桌数
            if (it.staleTableCount > 0) "${it.tableCount} 桌 · ${it.staleTableCount} 张疑似残留"
            else "${it.tableCount} 桌 · ${it.guestCount} 人"
        },
    ) {
        when {
            // Branch order matters. Loading shows only when both inputs are null, an error shows
            // only when there is no snapshot, and a present snapshot wins over any error.
            live == null && error == null -> EmptyHint("正在读取桌台…")
            live == null -> EmptyHint(error ?: "桌台读取失败，稍后重试")
            // The empty state is decided by the server's tableCount, not by the size of the tables
            // list.
            live.tableCount == 0L -> {
                EmptyHint("现在没有在用餐的桌台\n开台并点单后会出现在这里")
                // 0 桌但有疑似残留单时仍给出提示
                StaleHint(live)
            }
            else -> {
                // 汇总：预计收入 + 在用餐桌数/人数
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp)
                        .background(colors.brandSoft, RoundedCornerShape(12.dp))
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the revenue column the remaining width, so a long amount is
                    // cut off with an ellipsis instead of pushing the counts on the right out of
                    // view.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            if (storeId == null) "全部在用餐预计收入" else "在用餐预计收入",
                            color = colors.ink2,
                            style = MaterialTheme.typography.labelSmall,
                        )
                        Text(
                            Money.formatFen(live.expectedRevenueFen),
                            color = colors.ink,
                            style = MaterialTheme.typography.titleLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // These counts come from the response's aggregate fields, not from the
                        // filtered tables list that the rows below are built from.
                        Text("${live.tableCount} 桌", color = colors.ink, style = MaterialTheme.typography.titleSmall)
                        Text("${live.guestCount} 人在座", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
                    }
                }
                // 活跃桌（排除疑似残留）
                val liveTables = live.tables.filterNot { it.stale }
                // groupBy keeps the order in which store ids first appear. Every group has at
                // least one row, and a blank store name falls back to the id. For example, rows
                // (A, 2 guests, 1500 fen) and (A, 3 guests, 800 fen) give 2 tables, 5 guests and
                // 2300 fen. remember keyed on the callback and the store id keeps the same click
                // lambda across recompositions. The single-store sort is stable and take(3)
                // accepts shorter lists: totals 500, 1200, 900 and 300 show as 1200, 900, 500.
                if (storeId == null) {
                    // 全部门店：按门店分组的小计
                    liveTables.groupBy { it.storeId }.forEach { (sid, rows) ->
                        LiveStoreRow(
                            storeName = rows.firstOrNull()?.storeName.orEmpty().ifBlank { sid },
                            tableCount = rows.size,
                            guestCount = rows.sumOf { it.guestCount },
                            totalFen = rows.sumOf { it.totalFen },
                            onClick = remember(onSelectStore, sid) { { onSelectStore(sid) } },
                        )
                    }
                } else {
                    // 单店前 3 张在用餐桌台（按预估金额降序）
                    liveTables.sortedByDescending { it.totalFen }.take(3).forEach { t ->
                        LiveTableRowItem(t)
                    }
                }
                // 残留提示 + 查看全部
                StaleHint(live)
                // The button counts all of live.tables, stale rows included, so its number can
                // exceed the rows listed above.
                TextButton(onClick = onOpenAll, modifier = Modifier.fillMaxWidth()) {
                    Text("查看全部 ${live.tables.size} 桌 ›", color = colors.brand, style = MaterialTheme.typography.labelLarge)
                }
                // 口径说明：预计收入 = 未结订单当前已点金额，未含结账时的折扣与抹零
                Text(
                    liveNote(live, now),
                    modifier = Modifier.padding(top = 2.dp),
                    color = if (isLiveStale(live.lastSeenAt, now)) colors.warn else colors.ink3,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** 全部门店汇总下一行：门店名 + 桌数/人数/预计金额，点击钻入该店桌台 */
@Composable
private fun LiveStoreRow(
    storeName: String,
    tableCount: Int,
    guestCount: Long,
    totalFen: Long,
    onClick: () -> Unit,
) {
    val colors = LqTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .background(colors.brandSoft, RoundedCornerShape(9.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The badge shows the first character of the store name; take(1) on an empty name
            // yields an empty badge rather than throwing.
            Text(storeName.take(1), color = colors.brand, style = MaterialTheme.typography.labelLarge)
        }
        Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    storeName,
                    color = colors.ink,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                )
                Text(Money.formatFen(totalFen), color = colors.ink, style = MaterialTheme.typography.titleSmall)
            }
            Text(
                "$tableCount 桌 · $guestCount 人在座 · 点击查看",
                modifier = Modifier.padding(top = 2.dp),
                color = colors.ink3,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
    // A divider follows every store row, including the last one.
    HorizontalDivider(color = colors.line)
}

/** 单门店下一行在用餐桌台 */
@Composable
private fun LiveTableRowItem(row: LiveTableRow) {
    // These status keys match tableStatusLabel. An unrecognized status gets brand colors here and
    // its raw text in the status line.
    val colors = LqTheme.colors
    // 待结账桌用警示色，已开台弱化，其余用品牌色
    val chipBg = when (row.status) {
        "paying" -> colors.warn.copy(alpha = 0.16f)
        "created" -> colors.line
        else -> colors.brandSoft
    }
    val chipInk = when (row.status) {
        "paying" -> colors.warn
        "created" -> colors.ink2
        else -> colors.brand
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 桌号角标
        Box(
            modifier = Modifier
                .size(46.dp, 30.dp)
                .background(chipBg, RoundedCornerShape(9.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The table number is limited to one line inside the fixed 46×30 dp chip, with no
            // ellipsis set.
            Text(row.tableNo, color = chipInk, style = MaterialTheme.typography.labelLarge, maxLines = 1)
        }
        Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 人数 · 已用餐分钟 · 点了几份
                val qtyNote = if (row.itemQty > 0) " · ${row.itemQty} 份" else " · 未点单"
                // Example: guestCount 4, elapsedMinutes 35 and itemQty 6 give "4 人 · 35 分钟 · 6 份".
                // An itemQty of zero or less shows "未点单" instead of a count.
                Text(
                    "${row.guestCount} 人 · ${row.elapsedMinutes} 分钟$qtyNote",
                    modifier = Modifier.weight(1f),
                    color = colors.ink2,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A table with a zero total is drawn in the muted ink3 color so that unordered
                // tables stand out less.
                Text(
                    Money.formatFen(row.totalFen),
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (row.totalFen == 0L) colors.ink3 else colors.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // 状态行
            Text(
                tableStatusLabel(row.status),
                modifier = Modifier.padding(top = 2.dp),
                color = colors.ink3,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
    HorizontalDivider(color = colors.line.copy(alpha = 0.7f))
}

/** 底部口径说明；收银机心跳超时时改为离线提示 */
fun liveNote(live: LiveTablesResponse, now: Long): String = when {
    // The offline check comes first. A lastSeenAt of zero or less means no heartbeat has ever been
    // received, so the code shows a fixed message instead of a minute count measured from the
    // epoch.
    isLiveStale(live.lastSeenAt, now) -> when {
        live.lastSeenAt <= 0L -> "尚未收到门店收银机心跳，桌台数据可能不是最新。"
        else -> {
            // Staleness needs a gap strictly greater than LIVE_STALE_MS (600,000 ms), so a gap of
            // exactly 10 minutes still shows the revenue note. Integer division rounds down: a gap
            // of 1,500,000 ms reads as 25 minutes.
            val minutes = ((now - live.lastSeenAt) / 60_000).coerceAtLeast(1)
            "门店收银机已离线 $minutes 分钟，桌台数据可能不是最新；恢复联网后会自动更新。"
        }
    }
    else -> "预计收入 = 未结订单当前已点金额，未含结账时的折扣与抹零。"
}

/** 疑似残留单提示（staleTableCount > 0 时才显示）。 */
@Composable
fun StaleHint(live: LiveTablesResponse) {
    // Nothing is emitted when the count is zero or less, so callers can call this in every branch
    // without checking first.
    if (live.staleTableCount <= 0) return
    // The text combines staleTableCount, staleHours and the formatted staleRevenueFen. The revenue
    // summary above already leaves that amount out.
    Text(
        staleNoteText(live),
        modifier = Modifier.padding(top = 6.dp),
        color = LqTheme.colors.warn,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** 残留单提示文案：说明疑似残留单未计入预计收入，提示去收银机确认作废。 */
internal fun staleNoteText(live: LiveTablesResponse): String =
    "另有 ${live.staleTableCount} 张疑似残留单（开台超 ${live.staleHours} 小时）" +
        "合计 ${Money.formatFen(live.staleRevenueFen)}，未计入预计收入；" +
        "请在收银机上确认作废。"

/** 心跳超此毫秒无更新即视为离线（10 分钟），提示「数据可能不是最新」。 */
const val LIVE_STALE_MS: Long = 10L * 60 * 1000

/** 心跳超 [LIVE_STALE_MS] 视为离线：lastSeenAt 为 0 或 now-lastSeenAt>10min。 */
internal fun isLiveStale(lastSeenAt: Long, now: Long): Boolean =
    lastSeenAt <= 0L || now - lastSeenAt > LIVE_STALE_MS
