/*
 * Wraps the hourly bar chart in a titled section card as one lazy-list item, reading the hourly
 * series from the shared AnalysisUiState.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.quaviro.laiqian.mobile.ui.components.HourlyBarChart
import com.quaviro.laiqian.mobile.ui.components.SectionCard

class HourlyItem(
  private val stateDelegate: State<AnalysisUiState>,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    val s by stateDelegate
    SectionCard(title = "\u65f6\u6bb5\u5206\u5e03") {
      // Reading s.hourly through the delegate recomposes the chart when that data changes.
      HourlyBarChart(points = s.hourly)
    }
  }
}
