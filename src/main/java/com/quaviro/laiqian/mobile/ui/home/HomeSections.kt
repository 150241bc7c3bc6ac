package com.quaviro.laiqian.mobile.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.components.DishRankList
import com.quaviro.laiqian.mobile.ui.components.EmptyHint
import com.quaviro.laiqian.mobile.ui.components.HeroRevenueCard
import com.quaviro.laiqian.mobile.ui.components.InlineError
import com.quaviro.laiqian.mobile.ui.components.PaymentShareList
import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.components.TrendChart
import com.quaviro.laiqian.mobile.ui.filter.FilterSection
import com.quaviro.laiqian.mobile.ui.theme.LqColors
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/** 筛选区：门店 + 日期快捷项；自定义区间暂未开放，只弹提示。 */
@Composable
internal fun HomeHeader(viewModel: HomeViewModel, context: Context, state: HomeUiState) {
    FilterSection(
        stores = state.stores,
        filter = state.filter,
        onSelectStore = viewModel::selectStore,
        onSelectPeriod = viewModel::selectPeriod,
        onCustomClick = { Toast.makeText(context, "自定义日期区间将在下一版开放", Toast.LENGTH_SHORT).show() },
    )
}

/** 加载失败提示条，带重试。 */
@Composable
internal fun HomeErrorBanner(error: String, viewModel: HomeViewModel, state: HomeUiState) {
    InlineError(message = error, onRetry = viewModel::retry)
}

/** 首次加载骨架，即 ComposableSingletonsHomeScreenKt 中的共享 lambda。 */
@Composable
internal fun LazyItemScope.SkeletonPlaceholder() {
    ComposableSingletonsHomeScreenKt.skeleton(this)
}

/** 概览：Hero 营业额卡（对比上期）+ KPI 格。 */
@Composable
internal fun HomeOverviewSection(ov: OverviewResponse, state: HomeUiState) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        HeroRevenueCard(
            amountText = Money.formatFen(ov.current.revenueFen),
            current = ov.current.revenueFen,
            previous = ov.previous.revenueFen,
            footerText = "${previousLabel(state.period)} ${Money.formatFen(ov.previous.revenueFen)}",
        )
        KpiGrid(ov.current, ov.previous, ov.turnoverRate)
    }
}

/** 在用餐桌台卡：点门店收窄到该店，「查看全部」打开桌台页。 */
@Composable
internal fun HomeActionRow(onOpenLiveTables: () -> Unit, viewModel: HomeViewModel, state: HomeUiState) {
    LiveTablesCard(
        live = state.live,
        error = state.liveError,
        storeId = state.selectedStoreId,
        onOpenAll = onOpenLiveTables,
        onSelectStore = viewModel::selectStore,
    )
}

/** 营业趋势：近 7 / 30 天切换。 */
@Composable
internal fun HomeTrendSection(viewModel: HomeViewModel, state: HomeUiState) {
    val days = state.trendDays
    SectionCard(
        title = "近 $days 天营业额",
        actionLabel = if (days == 7) "看近 30 天" else "看近 7 天",
        onAction = { viewModel.selectTrendDays(if (days == 7) 30 else 7) },
    ) {
        TrendChart(state.trend)
    }
}

/** 菜品排行。 */
@Composable
internal fun HomeRankingSection(state: HomeUiState) {
    SectionCard("菜品排行") { DishRankList(state.dishes) }
}

/** 收款构成：占比以本期营业额为分母。 */
@Composable
internal fun HomeSummarySection(ov: OverviewResponse, state: HomeUiState) {
    SectionCard("收款构成", hint = "合计 ${Money.formatFen(ov.current.revenueFen)}") {
        PaymentShareList(state.payments, ov.current.revenueFen)
    }
}

/** 底部更新时间。 */
@Composable
internal fun HomeFooterSection(state: HomeUiState) {
    Text(
        text = "更新于 ${formatUpdatedAt(state.updatedAt)} · 下拉刷新",
        modifier = Modifier.fillMaxWidth(),
        color = LqTheme.colors.ink3,
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.Center,
    )
}

/** 无数据且无错误时的空状态。 */
@Composable
internal fun HomeEmptyState(colors: LqColors) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("暂无数据", color = colors.ink2, style = MaterialTheme.typography.titleSmall)
        EmptyHint("暂时没有数据，稍后下拉刷新")
    }
}

/** Hero 卡底部对比的上期名称。 */
private fun previousLabel(period: Period): String = when (period) {
    Period.TODAY -> "昨日"
    Period.YESTERDAY -> "前日"
    Period.WEEK -> "上周"
    Period.MONTH -> "上月"
    Period.CUSTOM -> "上期"
}
