/*
 * Draws three equal-width metric tiles from one OverviewResponse, then a caption with the period's
 * dine-in order count and the table count. Unlike the other items it holds the overview directly
 * rather than a State. A changed overview therefore needs a new MetricsItem.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.ui.components.MetricTile
import com.quaviro.laiqian.mobile.ui.theme.LqColors

class MetricsItem(
  private val overview: OverviewResponse,
  private val colors: LqColors,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    // 3 个指标卡（桌台数 / 翻台率 / 桌均消费）
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // Each tile takes weight(1f), so the three split the row width equally after the 10.dp gaps.
      MetricTile(
        label = "\u684c\u53f0\u6570",
        value = overview.tableCount.toString(),
        unit = "\u5f20",
        modifier = Modifier.weight(1f),
      )
      // Two decimals, e.g. 1.5 shows as "1.50"; String.format uses the default locale, so the
      // decimal separator can vary.
      MetricTile(
        label = "\u7ffb\u53f0\u7387",
        value = "%.2f".format(overview.turnoverRate),
        unit = "\u6b21 / \u684c",
        modifier = Modifier.weight(1f),
      )
      // The average is held in fen, and Money.formatFen turns it into the displayed amount.
      MetricTile(
        label = "\u684c\u5747\u6d88\u8d39",
        value = Money.formatFen(overview.avgPerTableFen),
        unit = "\u5143",
        modifier = Modifier.weight(1f),
      )
    }
    // The dine-in count comes from overview.current, and tableCount is repeated from the first
    // tile.
    Text(
      text = "\u672c\u671f\u5f00\u53f0 ${overview.current.dineInOrderCount} \u6b21 \u00B7 \u684c\u53f0 ${overview.tableCount} \u5f20",
      color = colors.ink3,
      style = MaterialTheme.typography.labelSmall,
      modifier = Modifier.padding(top = 6.dp, start = 2.dp),
    )
  }
}
