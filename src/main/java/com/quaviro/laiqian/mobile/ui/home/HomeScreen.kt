/*
 * Renders the home dashboard as one pull-to-refresh scrolling list driven by a state flow from a
 * Hilt-provided view model. The screen collects that state with lifecycle awareness and marks the
 * view model active while composed. For each state it decides which list items appear: the header
 * always, then an error banner, a skeleton, the overview sections or an empty placeholder. KpiGrid
 * lays out paired figures from two Kpi values, and formatUpdatedAt turns an optional
 * epoch-millisecond timestamp into a clock time.
 */
package com.quaviro.laiqian.mobile.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quaviro.laiqian.mobile.data.remote.dto.Kpi
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.components.KpiTile
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onOpenLiveTables: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting when the lifecycle drops below started, so
    // state updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The view model stays active only while this screen is in composition.
    DisposableEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition, and onDispose
        // mirrors it so activation and deactivation stay paired.
        viewModel.setActive(true)
        onDispose {
            viewModel.setActive(false)
        }
    }

    // The skeleton appears only on a first load. Once an overview exists, later loads keep showing
    // it, while the pull indicator follows the separate refreshing flag.
    val skeleton = state.loading && state.overview == null
    val colors = LqTheme.colors

    PullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = viewModel::refresh,
        modifier = modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                HomeHeader(viewModel, context, state)
            }
            // Copied to a local so the smart cast to non-null holds inside the item lambda.
            val error = state.error
            if (error != null) {
                item { HomeErrorBanner(error, viewModel, state) }
            }
            if (skeleton) {
                item { SkeletonPlaceholder() }
            } else {
                // Sections are added only when an overview exists. ov is passed to the sections
                // that take it, and the others read what they need from state.
                state.overview?.let { ov ->
                    item { HomeOverviewSection(ov, state) }
                    item { HomeActionRow(onOpenLiveTables, viewModel, state) }
                    item { HomeTrendSection(viewModel, state) }
                    item { HomeRankingSection(state) }
                    item { HomeSummarySection(ov, state) }
                    item { HomeFooterSection(state) }
                }
                // With overview and error both null and no skeleton, the list would hold only the
                // header, so the empty state fills it. When an error is present, the banner alone
                // stands in for content.
                if (state.overview == null && state.error == null) {
                    item { HomeEmptyState(colors) }
                }
            }
        }
    }
}

/**
 * Each tile gets a field from k as its shown text, plus that same field from both k and p as a raw
 * number pair. Money fields go through Money.formatFen, while counts use toString. Each row holds
 * two tiles, and weight 1 splits the width evenly between them.
 */
@Composable
internal fun KpiGrid(k: Kpi, p: Kpi, turnoverRate: Double) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            KpiTile("订单数", k.orderCount.toString(), "单", k.orderCount, p.orderCount, Modifier.weight(1f))
            KpiTile("就餐人数", k.guestCount.toString(), "人", k.guestCount, p.guestCount, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            KpiTile("客单价", Money.formatFen(k.avgTicketFen), null, k.avgTicketFen, p.avgTicketFen, Modifier.weight(1f))
            KpiTile("现金收款", Money.formatFen(k.cashFen), null, k.cashFen, p.cashFen, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            KpiTile("会员收款", Money.formatFen(k.memberFen), null, k.memberFen, p.memberFen, Modifier.weight(1f))
            KpiTile("折扣让利", Money.formatFen(k.discountFen), null, k.discountFen, p.discountFen, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            KpiTile("会员折扣", Money.formatFen(k.memberLevelDiscountFen), null, k.memberLevelDiscountFen, p.memberLevelDiscountFen, Modifier.weight(1f))
            // turnoverRate is a Double outside Kpi, so zeros fill the numeric pair. It is shown with
            // two decimals, e.g. 1.5 becomes "1.50".
            KpiTile("翻台率", "%.2f".format(turnoverRate), "次", 0L, 0L, Modifier.weight(1f), false)
        }
        Text(
            text = "客单价 = 营业额 ÷ 就餐人数（人均）；桌均消费与翻台率见「经营分析」。",
            style = MaterialTheme.typography.labelSmall,
            color = LqTheme.colors.ink3,
            modifier = Modifier.padding(start = 2.dp),
        )
    }
}

/**
 * Returns an em dash when no time is known. Otherwise the instant is shown in the device's default
 * zone as 24-hour HH:mm, dropping the date; for example, 0 with a UTC default zone gives "00:00".
 */
internal fun formatUpdatedAt(ms: Long?): String {
    if (ms == null) return "—"
    return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))
}
