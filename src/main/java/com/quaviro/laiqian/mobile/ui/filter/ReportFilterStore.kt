/*
 * Keeps one shared report filter of period, store and trend window in a StateFlow. Each setter
 * swaps in a copy with only its own field changed, and every collector of filter receives the new
 * value.
 */
package com.quaviro.laiqian.mobile.ui.filter

import com.quaviro.laiqian.mobile.domain.format.Period

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 统一的筛选状态：期间、门店和趋势时间窗共用此处的一份。
 */
@Singleton class ReportFilterStore @Inject constructor() {
    data class Filter(
        val period: Period = Period.TODAY,
        val storeId: String? = null, // null = 全部门店
        val trendDays: Int = 7, // 趋势往前推的天数窗口
    )

    /**
     * update applies each copy atomically, so setters called at the same time from different
     * threads do not overwrite each other's field changes.
     */
    private val _filter = MutableStateFlow(Filter())
    val filter: StateFlow<Filter> = _filter.asStateFlow()

    fun setPeriod(period: Period) {
        _filter.update { it.copy(period = period) }
    }

    fun setStore(storeId: String?) {
        _filter.update { it.copy(storeId = storeId) }
    }

    fun setTrendDays(days: Int) {
        _filter.update { it.copy(trendDays = days) }
    }
}
