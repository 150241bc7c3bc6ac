package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quaviro.laiqian.mobile.ui.components.EmptyHint
import com.quaviro.laiqian.mobile.ui.components.SkeletonAnalysis

// Shared list item content for the analysis screen: loading skeleton and empty hint.
object ComposableSingletonsAnalysisScreenKt {
    /**
     * Kept as object properties, so each lambda is one shared instance across recompositions.
     */
    internal val skeleton: @Composable LazyItemScope.() -> Unit = {
        SkeletonAnalysis()
    }

    /**
     * The hint asks the user to pull down to refresh later.
     */
    internal val emptyHint: @Composable LazyItemScope.() -> Unit = {
        EmptyHint("暂时没有数据，稍后下拉刷新")
    }
}
