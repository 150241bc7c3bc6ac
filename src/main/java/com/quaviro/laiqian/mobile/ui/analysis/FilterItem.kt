/*
 * Renders the store and period filter as one lazy-list item. It reads AnalysisUiState through the
 * shared State delegate and passes its store list and current filter to FilterSection. Store and
 * period choices go straight to the view model, while the custom-range callback only shows a short
 * toast.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.quaviro.laiqian.mobile.ui.filter.FilterSection

class FilterItem(
  private val viewModel: AnalysisViewModel,
  private val context: Context,
  private val stateDelegate: State<AnalysisUiState>,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    val s by stateDelegate
    // Remembering the bound references keyed on viewModel keeps the same callback instances across
    // recompositions until the view model changes.
    val onSelectStore = remember(viewModel) { viewModel::selectStore }
    val onSelectPeriod = remember(viewModel) { viewModel::selectPeriod }
    // Keyed on context, so a different context yields a new lambda that shows the toast with that
    // context.
    val onCustomRange = remember(context) {
      {
        Toast.makeText(context, "\u81ea\u5b9a\u4e49\u65e5\u671f\u533a\u95f4\u5c06\u5728\u4e0b\u4e00\u7248\u5f00\u653e", Toast.LENGTH_SHORT).show()
        Unit
      }
    }
    FilterSection(
      stores = s.stores,
      filter = s.filter,
      onSelectStore = onSelectStore,
      onSelectPeriod = onSelectPeriod,
      onCustomClick = onCustomRange,
    )
  }
}
