/*
 * Drives the analysis screen by copying the shared filter into one UI state flow and fetching five
 * report sections for that filter's period and store. A filter change marks the data dirty, and it
 * fetches at once only while the screen is active. When the screen becomes active, it reloads if
 * the data is dirty, older than REFRESH_AFTER_MS, or has no overview yet. Each load takes a new
 * sequence number so that results from an overtaken load are dropped. An expired session logs out
 * instead of showing an error.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaviro.laiqian.mobile.data.remote.ApiException
import com.quaviro.laiqian.mobile.data.remote.SessionExpiredException
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import com.quaviro.laiqian.mobile.data.repository.ReportRepository
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.domain.format.PeriodRange
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 分析页。筛选状态来自共享的 [ReportFilterStore]。
 * 各指标接口依次加载，任一失败则整体显示错误。
 */
@HiltViewModel
class AnalysisViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private val authRepository: AuthRepository,
    private val filterStore: ReportFilterStore
) : ViewModel() {

    /**
     * Holds the filter, the store list, the five sections, the loading flag and the error; only
     * this class writes to it.
     */
    private val _state = MutableStateFlow(AnalysisUiState())
    val state: StateFlow<AnalysisUiState> = _state.asStateFlow()

    // 防过期响应：每次 load 递增，老请求返回时若 seq 已落后则丢弃（快速切筛选时不被遗弃请求覆盖）
    private var requestSeq = 0

    // 脏标记 + 激活标记：切筛选 / 筛选恢复时只标脏（不在未见状态下立即拉取），页面可见时才刷新
    private var dirty = true
    private var active = false
    /**
     * Starts at zero, so the first setActive(true) always counts as stale.
     */
    private var lastLoadAt = 0L

    init {
        viewModelScope.launch {
            // Each filter is stored in state before load runs, because load reads the filter from
            // state rather than from the store.
            filterStore.filter.collect { f ->
                _state.update { it.copy(filter = f) }
                dirty = true
                if (active) load()
            }
        }
        loadStores()
    }

    fun selectPeriod(period: Period) = filterStore.setPeriod(period)
    fun selectStore(storeId: String?) = filterStore.setStore(storeId)
    /**
     * The store list is fetched again only if the earlier fetch left it empty.
     */
    fun retry() = load().also { reloadStoresIfMissing() }
    fun refresh() = load()

    /**
     * 页面可见性变化。进入时：若筛选已改 / 数据过期 / 尚无数据，则刷新；
     * 未见时切筛选只标脏，到这里才真正请求。
     */
    fun setActive(value: Boolean) {
        active = value
        if (!value) return
        // Loaded at 10_000 ms and now at 35_000 ms gives 25_000 > 20_000, so the data is stale.
        val stale = System.currentTimeMillis() - lastLoadAt > REFRESH_AFTER_MS
        if (dirty || stale || _state.value.overview == null) load()
    }

    private fun loadStores() {
        viewModelScope.launch {
            // An expired session logs out; any other failure shows an error, and retry asks again.
            runCatching { reportRepository.stores() }.onSuccess { list ->
                _state.update { it.copy(stores = list) }
            }.onFailure { e ->
                if (e is SessionExpiredException) authRepository.logout()
                else _state.update { it.copy(error = (e as? ApiException)?.message ?: "加载失败，请稍后重试") }
            }
        }
    }

    private fun reloadStoresIfMissing() { if (_state.value.stores.isEmpty()) loadStores() }

    private fun load() {
        // If load 1 is still running when load 2 starts, load 1 ends with mySeq 1 ≠ requestSeq 2
        // and its results are discarded.
        val mySeq = ++requestSeq
        val f = _state.value.filter
        // Cleared before the fetch, so a filter change that arrives during the fetch sets it
        // again.
        dirty = false
        viewModelScope.launch {
            // Clears the old sections so data for the previous filter is not shown beside the new
            // one.
            _state.update {
                it.copy(
                    overview = null, hourly = emptyList(), refundDiscount = null,
                    member = null, compare = emptyList(),
                    loading = true, refreshing = false, error = null
                )
            }
            val today = LocalDate.now()
            // sd and ed bound every call except hourly, which uses only today's date; compare is
            // not narrowed by store.
            val (sd, ed) = PeriodRange.resolve(f.period, today, null, null)
            val storeId = f.storeId
            try {
                // The calls run one after another, so the first exception skips the rest and no
                // partial results reach state.
                val overview = reportRepository.overview(sd, ed, storeId)
                val hourly = reportRepository.hourly(today.toString(), storeId)
                val refund = reportRepository.refundDiscount(sd, ed, storeId)
                val member = reportRepository.member(sd, ed, storeId)
                val compare = reportRepository.compare(sd, ed)

                // Checked only after all five calls finish, so a slow, overtaken load never
                // overwrites newer data.
                if (mySeq != requestSeq) return@launch // 已有更新的请求，丢弃本次
                lastLoadAt = System.currentTimeMillis()
                _state.update {
                    it.copy(
                        overview = overview, hourly = hourly,
                        refundDiscount = refund, member = member, compare = compare,
                        loading = false
                    )
                }
            } catch (e: SessionExpiredException) {
                authRepository.logout()
            } catch (e: ApiException) {
                if (mySeq != requestSeq) return@launch
                // Uses the server's message when there is one, otherwise a generic text.
                _state.update { it.copy(loading = false, error = e.message ?: "加载失败") }
            } catch (e: Exception) {
                if (mySeq != requestSeq) return@launch
                _state.update { it.copy(loading = false, error = "加载失败，请稍后重试") }
            }
        }
    }

    companion object {
        private const val REFRESH_AFTER_MS = 20_000L
    }
}
