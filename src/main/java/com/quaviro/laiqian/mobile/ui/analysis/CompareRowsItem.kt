/*
 * Wraps the comparison rows in a titled card; rows render as given, so the revenue ordering must
 * already hold in state.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.theme.LqColors

/** 多店对比卡片，按营业额排序。 */
@Composable
internal fun CompareRowsItem(state: State<AnalysisUiState>, colors: LqColors) {
    SectionCard(title = "多店对比", hint = "按营业额排序") { CompareRowsContent(state, colors) }
}
