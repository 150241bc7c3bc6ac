package com.quaviro.laiqian.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.components.SkeletonHome

/**
 * Holds the composable lambdas of "HomeScreen.kt" as singletons.
 */
internal object ComposableSingletonsHomeScreenKt {
  // Skeleton placeholder shown as a list item while loading
  internal val skeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonHome()
  }
}
