/*
 * Holds everything the analysis screen shows as one immutable snapshot: the store list, the active
 * report filter, each report section's data, and the loading, refreshing and error flags.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import com.quaviro.laiqian.mobile.data.remote.dto.CompareRow
import com.quaviro.laiqian.mobile.data.remote.dto.HourlyPoint
import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.data.remote.dto.RefundDiscountResponse
import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore

/**
 * Defaults describe the first load: loading is true, every section is empty or null, and there is
 * no error.
 */
data class AnalysisUiState(
    val stores: List<StoreSummary> = emptyList(),
    val filter: ReportFilterStore.Filter = ReportFilterStore.Filter(),
    val overview: OverviewResponse? = null,
    val hourly: List<HourlyPoint> = emptyList(),
    val refundDiscount: RefundDiscountResponse? = null,
    val member: MemberResponse? = null,
    val compare: List<CompareRow> = emptyList(),
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null
) {
    /**
     * Read through the filter rather than stored, so a new filter updates both period and store.
     */
    val period: Period get() = filter.period
    val selectedStoreId: String? get() = filter.storeId
}
