/*
 * Renders the live-tables page from HomeViewModel's state, which it collects with lifecycle
 * awareness while marking the view model active for as long as the screen stays composed. Each
 * state change rebuilds one lazy list: an optional error row, then either a spinner or a summary
 * card. After the card come the active rows, a stale section whose totals come from the server,
 * and a footer with the scope and the snapshot's age. TableDetailRow draws each row, picking badge
 * colours from the status string and showing the store name only when no single store is filtered.
 */
package com.quaviro.laiqian.mobile.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTableRow
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.home.HomeViewModel
import com.quaviro.laiqian.mobile.ui.home.tableStatusLabel
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/**
 * 实时桌台：展示当前经营摘要、活跃桌台和疑似残留桌台。
 * 进入页面时 `setActive(true)` 并立即刷新，离开时 `setActive(false)`。
 */
@Composable
fun LiveTablesScreen(
    modifier: Modifier = Modifier,
    vm: HomeViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Every
    // emission recomposes this function, which also re-reads the clock for the footer.
    val s by vm.state.collectAsStateWithLifecycle()
    val c = LqTheme.colors
    // 进入页 setActive(true) 并刷新一次，离开 setActive(false)。
    DisposableEffect(Unit) {
        // Keyed on Unit, the effect runs only when the screen enters composition. State-driven
        // recompositions therefore do not trigger extra refreshes, and each setActive(true) is
        // paired with exactly one setActive(false) on disposal.
        vm.setActive(true)
        vm.refreshLive()
        onDispose { vm.setActive(false) }
    }

    val live = s.live
    // True only when no store filter is set. It is passed to every row so each one shows its store
    // chip in the all-stores view.
    val showStore = s.filter.storeId == null
    // Read from the device clock on every recomposition. The footer shows this minus
    // live.generatedAtCloud, so if generatedAtCloud is 5000 ms earlier, it reads "generated 5000ms
    // ago".
    val now = System.currentTimeMillis()

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The error row is emitted before the null check on live, so it appears both over the
        // spinner and over existing data. Retry simply calls refreshLive again.
        s.liveError?.let { e ->
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(e, modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = { vm.refreshLive() }) { Text("重试") }
                }
            }
        }
        // 尚无数据时只显示加载中
        if (live == null) {
            item {
                Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            // Returning from the builder lambda stops any further items. With no snapshot, only
            // the optional error row and the spinner are shown, with no summary card and no
            // footer.
            return@LazyColumn
        }
        // --- 顶摘要条 ---
        item {
            Column(
                Modifier.fillMaxWidth()
                    .background(c.line.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("当前经营",
                        style = MaterialTheme.typography.titleSmall,
                        color = c.ink3)
                    // Amounts are held in fen, and Money.formatFen turns them into the display
                    // string.
                    Text(Money.formatFen(live.expectedRevenueFen),
                        style = MaterialTheme.typography.titleMedium, color = c.ink)
                }
                // tableCount and guestCount are server figures, while tables.size counts every row
                // including stale ones. For example, 3 active and 2 stale rows would show "全部 5 桌"
                // next to whatever the server reports as active.
                Text("活跃 ${live.tableCount} 桌 · 全部 ${live.tables.size} 桌 · 在席 ${live.guestCount} 人",
                    style = MaterialTheme.typography.labelSmall, color = c.ink2)
            }
        }
        // These two filters split live.tables into disjoint lists that keep the server order. Every
        // row appears in exactly one section.
        val active = live.tables.filter { !it.stale }
        val stale = live.tables.filter { it.stale }
        // This placeholder also appears when every row is stale, and in that case the stale
        // section still follows below it.
        if (active.isEmpty()) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(vertical = 100.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) { Text("当前无活跃桌台", style = MaterialTheme.typography.bodyMedium, color = LqTheme.colors.ink2) }
            }
        }
        if (active.isNotEmpty()) {
            item {
                Text("活跃桌台", color = c.warn,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 4.dp))
            }
            // Rows keep the server order within their section.
            items(active) { TableDetailRow(it, showStore) }
        }
        if (stale.isNotEmpty()) {
            // --- 疑似残留区 ---
            item {
                Column(Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 4.dp)
                        .background(c.line.copy(alpha = 0.3f))
                        .padding(horizontal = 4.dp, vertical = 10.dp)) {
                    Text("此前 · 疑似残留",
                        style = MaterialTheme.typography.labelLarge,
                        color = c.ink2)
                    // The total and count here come from live.staleRevenueFen and
                    // live.staleTableCount. They are not computed from the stale list, so the footer
                    // line below repeats the same pair.
                    Text("已剔除 Σ=${Money.formatFen(live.staleRevenueFen)} " +
                        "共 ${live.staleTableCount} 桌",
                        style = MaterialTheme.typography.bodySmall,
                        color = c.ink3)
                }
            }
            // Stale rows reuse the same row composable, where their stale flag adds the warning
            // badge.
            items(stale) { TableDetailRow(it, showStore) }
            item {
                Column(Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("— ${live.staleTableCount} 桌疑似残留 · " +
                        Money.formatFen(live.staleRevenueFen) + " —",
                        style = MaterialTheme.typography.labelSmall, color = c.ink3)
                }
            }
        }
        item {
            // This footer is emitted whenever a snapshot exists. If the device clock runs behind
            // the clock that produced generatedAtCloud, the difference is negative.
            Text("scope = ${live.scope} · generated ${now - live.generatedAtCloud}ms ago",
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp), textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelSmall, color = c.ink3.copy(alpha = 0.45f))
        }
    }
}

// --- 桌台详情行 ---
@Composable
private fun TableDetailRow(t: LiveTableRow, showStore: Boolean) {
    // A status string outside "paying" and "created", including an unknown or empty one, falls to
    // the else branches of both colour choices.
    val c = LqTheme.colors
    // 桌号徽标底色按状态
    val tileColor = when (t.status) {
        "paying" -> c.warn.copy(alpha = 0.16f)
        "created" -> c.line
        else -> c.brandSoft // 其它状态给品牌淡底
    }
    // Text colour mirrors the tile colour chosen above for the same status, so the two when blocks
    // must be edited together.
    val tileText = when (t.status) {
        "paying" -> c.warn
        "created" -> c.ink2
        else -> c.brand
    }
    // 未点单时不显示份数
    val itemsStr = if (t.itemQty > 0L) " · ${t.itemQty} 份" else " · 未点单"
    // Any itemQty of 0 or below falls back to the not-ordered text. For example, 2 guests, 51
    // minutes and itemQty 0 read "2 人 · 51 分钟 · 未点单".
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The tile has a fixed 46×30 dp size and the table number is limited to one line, so a
        // long tableNo is cut off rather than widening the tile.
        Box(Modifier
            .size(46.dp, 30.dp)
            .background(tileColor, RoundedCornerShape(9.dp)),
            contentAlignment = Alignment.Center) {
            Text(t.tableNo, style = MaterialTheme.typography.labelLarge, color = tileText, maxLines = 1)
        }
        // The weighted column takes all width left after the tile, which lets the SpaceBetween row
        // push the amount to the right edge.
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()) {
                // 例：1 人 · 51 分钟 · 2 份
                Text("${t.guestCount} 人 · ${t.elapsedMinutes} 分钟$itemsStr",
                    style = MaterialTheme.typography.labelSmall, color = c.ink2, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // A zero total is drawn in the dimmer ink3 colour, and any other total uses ink.
                Text(Money.formatFen(t.totalFen),
                    style = MaterialTheme.typography.titleSmall,
                    color = if (t.totalFen == 0L) c.ink3 else c.ink,
                    modifier = Modifier.padding(start = 8.dp))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(top = 3.dp)) {
                if (showStore) { // 全部门店视图时标出门店
                    Text(t.storeName,
                        modifier = Modifier
                            .background(c.line.copy(alpha = 0.45f), RoundedCornerShape(5.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp),
                        style = MaterialTheme.typography.labelSmall, color = c.ink3)
                }
                // 残留小徽章
                if (t.stale) {
                    // The badge depends only on the row's stale flag, not on which section the row
                    // sits in.
                    Text("疑似残留",
                        modifier = Modifier
                            .background(c.warn.copy(alpha = 0.14f), RoundedCornerShape(5.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp),
                        style = MaterialTheme.typography.labelSmall, color = c.warn)
                }
                // The status label comes from tableStatusLabel in the home package and always
                // shows, after the optional store and stale chips.
                Text(tableStatusLabel(t.status),
                    style = MaterialTheme.typography.labelSmall, color = c.ink3)
            }
        }
    }
}
