package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/**
 * Holds the composable lambdas of "StateViews.kt" as singletons.
 */
internal object ComposableSingletonsStateViewsKt {
  // Label of the retry button
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "重试",
      color = LqTheme.colors.brand
    )
  }
}
