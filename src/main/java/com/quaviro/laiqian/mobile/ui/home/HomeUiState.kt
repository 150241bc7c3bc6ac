/*
 * Holds everything the home screen draws as one immutable value: the store list, the current
 * filter, the report blocks, live tables, and the loading, refresh and error flags. Defaults leave
 * every data field empty or null with loading true, which is the state of a first load.
 */
package com.quaviro.laiqian.mobile.ui.home

import com.quaviro.laiqian.mobile.data.remote.dto.DishRow
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.data.remote.dto.PaymentShare
import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary
import com.quaviro.laiqian.mobile.data.remote.dto.TrendPoint
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore

data class HomeUiState(
    val stores: List<StoreSummary> = emptyList(),
    val filter: ReportFilterStore.Filter = ReportFilterStore.Filter(),
    val overview: OverviewResponse? = null,
    val trend: List<TrendPoint> = emptyList(),
    val dishes: List<DishRow> = emptyList(),
    val payments: List<PaymentShare> = emptyList(),
    val live: LiveTablesResponse? = null,
    val liveError: String? = null,
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
    val updatedAt: Long? = null,
) {
    /**
     * These getters read through to filter, so they always match the filter copy held in this
     * state.
     */
    val period: Period get() = filter.period
    val selectedStoreId: String? get() = filter.storeId
    val trendDays: Int get() = filter.trendDays
}
