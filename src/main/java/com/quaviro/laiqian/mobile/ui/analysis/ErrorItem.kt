/*
 * Shows the analysis error inline with a retry action, as one lazy-list item reading the shared
 * AnalysisUiState.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.quaviro.laiqian.mobile.ui.components.InlineError

class ErrorItem(
  private val viewModel: AnalysisViewModel,
  private val stateDelegate: State<AnalysisUiState>,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
    val s by stateDelegate
    // A null error still renders, using the fixed fallback message.
    val msg = s.error ?: "\u52a0\u8f7d\u5931\u8d25"
    // Retry callback is remembered per view model instance.
    val onRetry = remember(viewModel) { viewModel::retry }
    InlineError(
      message = msg,
      onRetry = onRetry,
    )
  }
}
