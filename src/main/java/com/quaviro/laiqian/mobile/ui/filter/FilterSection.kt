/*
 * Renders a stateless filter bar: an optional horizontally scrolling row of store chips sits above
 * a row holding a pill-shaped period selector and a custom-range button. All highlighting is
 * derived from the passed filter, and taps only invoke the callbacks, so the caller must supply an
 * updated filter for the selection to change. SELECTABLE_PERIODS supplies the period segments and
 * StoreChip draws each store option.
 */
package com.quaviro.laiqian.mobile.ui.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/**
 * Fixes the left-to-right order of the period segments and pairs each Period with its label; a
 * filter.period matching none of these leaves every segment unhighlighted.
 */
private val SELECTABLE_PERIODS = listOf(
    Period.TODAY to "今日",
    Period.YESTERDAY to "昨日",
    Period.WEEK to "本周",
    Period.MONTH to "本月",
)

/**
 * 筛选区。多门店账号可横向选择门店，“全部门店”对应 storeId=null。
 * 单门店账号直接隐藏门店条，只保留日期快捷项。
 */
@Composable
fun FilterSection(
    stores: List<StoreSummary>,
    filter: ReportFilterStore.Filter,
    onSelectStore: (String?) -> Unit,
    onSelectPeriod: (Period) -> Unit,
    onCustomClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LqTheme.colors
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // A list of zero or one store hides the whole chip row.
        if (stores.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A store chip is selected when its id equals filter.storeId, so this chip and a
                // store chip can never both be highlighted.
                StoreChip("全部门店", selected = filter.storeId == null) { onSelectStore(null) }
                stores.forEach { store ->
                    StoreChip(
                        label = store.name,
                        selected = filter.storeId == store.id,
                    ) { onSelectStore(store.id) }
                }
            }
        }
        // The top gap is added only when the chip row above exists, so otherwise the period row
        // starts flush at the top.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = if (stores.size > 1) 8.dp else 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 999.dp radius exceeds half of any realistic height here, which rounds both ends
            // into a full pill.
            Surface(shape = RoundedCornerShape(999.dp), color = colors.panel) {
                Row(Modifier.padding(3.dp)) {
                    SELECTABLE_PERIODS.forEach { (period, label) ->
                        val selected = filter.period == period
                        // Modifier order matters: background and clickable come before padding, so
                        // the highlight and the touch area both cover the padded region.
                        Text(
                            text = label,
                            modifier = Modifier
                                .background(
                                    if (selected) colors.brand else Color.Transparent,
                                    RoundedCornerShape(999.dp),
                                )
                                .clickable { onSelectPeriod(period) }
                                .padding(horizontal = 13.dp, vertical = 6.dp),
                            color = if (selected) colors.panel else colors.ink2,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
            // This button has no selected state; it only calls onCustomClick.
            Text(
                text = "自定义",
                modifier = Modifier
                    .background(colors.panel, RoundedCornerShape(999.dp))
                    .clickable(onClick = onCustomClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = colors.ink2,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * Draws one store option; selection swaps to a brandSoft background with brand-coloured text.
 */
@Composable
private fun StoreChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val colors = LqTheme.colors
    // The fixed 32.dp height and maxLines = 1 keep long store names from making one chip taller
    // than the rest.
    Text(
        text = label,
        modifier = Modifier
            .height(32.dp)
            .background(if (selected) colors.brandSoft else colors.panel, RoundedCornerShape(999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 7.dp),
        color = if (selected) colors.brand else colors.ink2,
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
    )
}
