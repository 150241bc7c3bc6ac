/*
 * Lists the comparison rows in the order held in state, giving each row its index and the revenue
 * sum of all rows.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.quaviro.laiqian.mobile.ui.theme.LqColors

@Composable
internal fun CompareRowsContent(state: State<AnalysisUiState>, colors: LqColors) {
    // An empty list yields a total of 0.
    val total = state.value.compare.sumOf { it.revenueFen }
    state.value.compare.forEachIndexed { index, row ->
        CompareRowItem(index, row, total)
        // No divider follows the last row.
        if (index != state.value.compare.lastIndex) {
            HorizontalDivider(color = colors.line.copy(alpha = 0.7f))
        }
    }
}
