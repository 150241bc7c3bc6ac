package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quaviro.laiqian.mobile.data.remote.dto.CompareRow
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.domain.format.Ratio
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

@Composable
fun AnalysisScreen(modifier: Modifier = Modifier, model: AnalysisViewModel = hiltViewModel()) {
    val state by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val colors = LqTheme.colors
    // 页面在组合中时激活，离开时停用
    DisposableEffect(Unit) { model.setActive(true); onDispose { model.setActive(false) } }
    // Block the page with a spinner only before any overview exists; a reload with an overview
    // already present keeps showing the old figures.
    val loading = state.loading && state.overview == null
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the store bar whatever width the date selector leaves free.
            StoreQueryBar(model.stores, state.selectedStoreId, model::selectStore, Modifier.weight(1f))
            DateRangeSelector(state.range, model::selectRange)
        } }
        if (state.error != null) { item {
            PosCard { EmptyState("数据加载失败", state.error, "重试") { model.retry() } }
        } }
        // Returning here stops any later items from being added. An error card added above still
        // shows over the spinner.
        if (loading) { item { PosCard(modifier = Modifier.fillMaxWidth().height(190.dp)) { LoadingContent(Modifier.padding(vertical = 64.dp)) } } ; return@LazyColumn }
        val ov = state.overview
        // The empty state shows only when there is no error, because the error card above already
        // covers that case.
        if (ov == null) { if (state.error == null) item { PosCard(modifier = Modifier.fillMaxWidth()) { EmptyState("暂无数据", "当前日期范围没有可分析的数据。如需更长周期，可在 PC 端查看。", null, null) } } ; return@LazyColumn }
        item { PosCard(modifier = Modifier.fillMaxWidth()) { Column {
            Text("营业总额", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
            Text(Money.formatFen(ov.totalAmountFen), color = colors.ink, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(top = 6.dp))
        } } }
        item {
            state.overview?.let { overview -> PosCard(modifier = Modifier.fillMaxWidth()) { Column {
                PosCardTitle("营业概览", "独立核对")
                InfoRow("营业毛利", Money.formatFen(overview.orderGrossProfitFen))
                InfoRow("营业净利润", Money.formatFen(overview.netProfitProxyFen))
            } } }
        }
        state.refundDiscount?.let { refundDiscount -> item { PosCard(modifier = Modifier.fillMaxWidth()) { Column {
            Text("退款与优惠", color = colors.ink, style = MaterialTheme.typography.titleSmall)
            InfoRow("退款金额", Money.formatFen(refundDiscount.refundAmountFen), colors.brand)
            InfoRow("优惠金额", Money.formatFen(refundDiscount.discountAmountFen), colors.brand)
        } } } }
        state.member?.let { member -> item { PosCard(modifier = Modifier.fillMaxWidth()) { Column {
            PosCardTitle("会员分析", "三类会员")
            InfoRow("会员", "${member.newCustomers} 人"); InfoRow("老会员", "${member.anonymousCustomers} 人"); InfoRow("散客", "${member.latestMembersOnline} 人")
        } } } }
        // The ranking shows only for the all-stores view (no store selected). Each share is taken
        // against the summed revenue of the listed rows.
        if (state.selectedStoreId == null && state.compare.isNotEmpty()) item { PosCard(modifier = Modifier.fillMaxWidth()) { Column {
            val total = state.compare.sumOf { it.revenueFen }
            Text("门店营收排名", color = colors.ink, style = MaterialTheme.typography.titleSmall)
            state.compare.forEachIndexed { i, row -> CompareRowItem(i, row, total) }
        } } }
        item { Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) { Box(Modifier.size(6.dp).background(colors.ink3, CircleShape)); Text("独立交付：本页数据与 Android 交易收款分开展示，口径以后端 API 为准。", color = colors.ink3, style = MaterialTheme.typography.labelSmall) } }
    }
}

/**
 * Every row draws its own divider underneath, including the last row in a card.
 */
@Composable private fun InfoRow(label: String, value: String, valueColor: Color? = null) {
    val colors = LqTheme.colors
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 9.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = colors.ink2, style = MaterialTheme.typography.bodySmall)
        Text(value, color = valueColor ?: colors.ink, style = MaterialTheme.typography.titleSmall)
    }
    HorizontalDivider(color = colors.line.copy(alpha = 0.60f))
}

/**
 * The index is zero-based, so the displayed rank is index + 1.
 */
@Composable internal fun CompareRowItem(index: Int, row: CompareRow, total: Long) {
    val colors = LqTheme.colors
    // The share is read as a percentage. For example, 25.0 gives a bar filling 0.25 of the width.
    val share = Ratio.share(row.revenueFen, total)
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}. ${row.storeName}", color = colors.ink, style = MaterialTheme.typography.bodySmall)
            Text(Money.formatFen(row.revenueFen), color = colors.ink, style = MaterialTheme.typography.titleSmall)
        }
        // 占比条：至少显示 2% 宽度
        Column(Modifier.fillMaxWidth().padding(top = 5.dp).height(6.dp).background(colors.line, RoundedCornerShape(3.dp))) {
            // A share of 0.5 (0.005 of the width) is raised to 0.02 so small stores still show a
            // bar. Values above 100 are capped at the full width.
            Column(Modifier.fillMaxWidth((share / 100.0).toFloat().coerceIn(0.02f, 1f)).height(6.dp).background(colors.brand, RoundedCornerShape(3.dp))) {}
        }
        Row(Modifier.fillMaxWidth().padding(top = 3.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${row.orderCount} 单", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
            // This format call uses the device's default locale, so the decimal separator may be a
            // comma.
            Text("占比 ${"%.1f".format(share)}%", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
        }
    }
}
