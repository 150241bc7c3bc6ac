/*
 * Builds the analysis screen as one scrolling list. It collects the view model's state, and the
 * model is marked active on entering composition and inactive on leaving it. Which cards the list
 * gets depends on that state: a filter card always comes first, then an error card if an error is
 * set, then a skeleton, an empty hint, or the overview cards. InfoRow and CompareRowItem draw
 * single rows for those cards, the latter showing one store's share of a total as a bar and a
 * percentage.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
    // The State itself is handed to the list items, which read it when they compose.
    val stateDelegate = model.state.collectAsStateWithLifecycle()
    // Reading through the delegate here makes the whole list recompose on each new state, which is
    // what re-decides the items below.
    val state by stateDelegate
    val context = LocalContext.current
    val colors = LqTheme.colors
    // 页面在组合中时激活，离开时停用
    DisposableEffect(Unit) { model.setActive(true); onDispose { model.setActive(false) } }
    // Show the skeleton only while no overview exists. Each load clears the old figures first, so
    // a reload shows it again.
    val loading = state.loading && state.overview == null
    // The skeleton and the empty hint use the shared lambdas of ComposableSingletonsAnalysisScreenKt.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each item builder returns a function that is then called with the item scope.
        item { FilterItem(model, context, stateDelegate)(this) }
        if (state.error != null) { item {
            ErrorItem(model, stateDelegate)(this)
        } }
        // Returning here stops any later items from being added. An error card added above still
        // shows over the skeleton.
        if (loading) { item(content = ComposableSingletonsAnalysisScreenKt.skeleton) ; return@LazyColumn }
        val ov = state.overview
        // With no overview and no loading, an error leaves only the filter and error cards. The
        // empty hint is added only when there is no error either.
        if (ov == null) { if (state.error == null) item(content = ComposableSingletonsAnalysisScreenKt.emptyHint) ; return@LazyColumn }
        item { MetricsItem(ov, colors)(this) }
        // The hourly chart is always for today, whatever period is selected.
        item { HourlyItem(stateDelegate)(this) }
        // Refund/discount and member cards are added only when their data is present.
        state.refundDiscount?.let { refundDiscount -> item { RefundDiscountItem(refundDiscount, colors) } }
        state.member?.let { member -> item { MemberItem(member) } }
        // Store comparison rows appear only for the all-stores view (no store selected) and only
        // when there is data to compare.
        if (state.selectedStoreId == null && state.compare.isNotEmpty()) item { CompareRowsItem(stateDelegate, colors) }
        // The note card is added last whenever an overview exists.
        item { CompareNoteItem(colors) }
    }
}

/**
 * Label sits left and value right. The value falls back to the theme's ink colour, and each row
 * ends with a faded divider.
 */
@Composable internal fun InfoRow(label: String, value: String, valueColor: Color? = null) {
    val colors = LqTheme.colors
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 9.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = colors.ink2, style = MaterialTheme.typography.bodySmall)
        Text(value, color = valueColor ?: colors.ink, style = MaterialTheme.typography.titleSmall)
    }
    HorizontalDivider(color = colors.line.copy(alpha = 0.60f))
}

@Composable internal fun CompareRowItem(index: Int, row: CompareRow, total: Long) {
    val colors = LqTheme.colors
    // The share is used as a percentage. It is divided by 100 for the bar width and printed with
    // one decimal.
    val share = Ratio.share(row.revenueFen, total)
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Index is zero-based, so ranks start at 1.
            Text("${index + 1}. ${row.storeName}", color = colors.ink, style = MaterialTheme.typography.bodySmall)
            Text(Money.formatFen(row.revenueFen), color = colors.ink, style = MaterialTheme.typography.titleSmall)
        }
        // 占比条：至少显示 2% 宽度
        Column(Modifier.fillMaxWidth().padding(top = 5.dp).height(6.dp).background(colors.line, RoundedCornerShape(3.dp))) {
            // The brand-coloured inner column fills the grey track by the share fraction, clamped
            // to 0.02..1. For example, a share of 37.456 gives width 0.37456 and the label "占比
            // 37.5%". A share of 0.5 would give 0.005 and is raised to 0.02. Anything above 100 is
            // capped at full width.
            Column(Modifier.fillMaxWidth((share / 100.0).toFloat().coerceIn(0.02f, 1f)).height(6.dp).background(colors.brand, RoundedCornerShape(3.dp))) {}
        }
        Row(Modifier.fillMaxWidth().padding(top = 3.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // The order count is shown under the store name, with the percentage aligned to the
            // right.
            Text("${row.orderCount} 单", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
            Text("占比 ${"%.1f".format(share)}%", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
        }
    }
}
