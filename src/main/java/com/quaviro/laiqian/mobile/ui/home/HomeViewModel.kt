/*
 * Drives the home report screen by turning the shared filter's period and store into a date range,
 * fetching overview, trend, dish and payment reports one after another, and publishing them
 * through a single state flow. The filter collector started at construction and setActive both
 * lead to load, but filter changes only trigger a load while the screen is active; otherwise the
 * dirty flag defers the reload until the next setActive(true). A sequence counter shared by load
 * and loadLive means only the newest request writes results or errors, so slower earlier responses
 * are dropped. Live table data has its own fetch and its own error field. A session-expired error
 * from these requests logs the user out.
 */
package com.quaviro.laiqian.mobile.ui.home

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

/** 首页 ViewModel：Period → 日期区间 → 概览/趋势/菜品/支付接口 → 切换/刷新策略。 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private val authRepository: AuthRepository,
    private val filterStore: ReportFilterStore,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /** 上次成功加载的时间，用于判断数据是否陈旧 */
    private var lastLoadAt = 0L
    /** 数据是否需要重载：初始化及筛选变化时置位 */
    private var dirty = false
    /** 仅最新一次 load 能落地结果，防止快速切换时慢请求覆盖新状态 */
    private var requestSeq = 0
    /** 首页是否可见：仅可见时才自动刷新 */
    private var active = false
    /** 上次实时桌台数据对应的门店：门店未变时不为每次概览 reload 重拉 */
    private var liveStoreKey: String? = null

    init {
        dirty = true
        // 观察筛选（含门店）：筛选一变即标记需要重载，可见时立即加载；门店变化时一并重拉桌台
        viewModelScope.launch {
            filterStore.filter.collect { f ->
                val storeChanged = f.storeId != _state.value.filter.storeId
                _state.update { it.copy(filter = f) }
                dirty = true
                // The skeleton is shown only while no overview exists yet; otherwise the
                // refreshing overlay keeps the old charts visible. The live tables are refetched
                // only when the store id differs from the one in the previous state.
                if (active) load(showSkeleton = _state.value.overview == null, reloadLive = storeChanged)
            }
        }
        loadStores()
    }

    /** 界面可见性切换：可见时按 dirty / 陈旧度 / 无数据决定是否重载 */
    fun setActive(value: Boolean) {
        active = value
        if (!value) return
        // lastLoadAt starts at 0, so the first activation always counts as stale; later, returning
        // 25,000 ms after a load exceeds 20,000 and reloads.
        val stale = System.currentTimeMillis() - lastLoadAt > REFRESH_AFTER_MS
        if (dirty || stale || _state.value.overview == null) {
            load(showSkeleton = _state.value.overview == null, reloadLive = true)
        }
    }

    fun selectPeriod(period: Period) { filterStore.setPeriod(period) }

    fun selectStore(storeId: String?) { filterStore.setStore(storeId) }

    fun selectTrendDays(days: Int) { filterStore.setTrendDays(days) }

    fun retry() = load(showSkeleton = _state.value.overview == null, reloadLive = true).also { reloadStoresIfMissing() }

    fun refresh() = load(showSkeleton = false, reloadLive = true).also { reloadStoresIfMissing() }

    /** 只拉桌台实时数据，不碰其它接口 */
    fun refreshLive() {
        val sid = _state.value.filter.storeId
        // Reusing the current sequence without incrementing it leaves any running load valid,
        // while a later load will make this live result be discarded.
        loadLive(sid, requestSeq)
    }

    fun logout() { viewModelScope.launch { authRepository.logout() } }

    private fun loadStores() {
        viewModelScope.launch {
            runCatching { reportRepository.stores() }.onSuccess { list ->
                _state.update { it.copy(stores = list) }
            }.onFailure { e ->
                // 会话过期则退出；其它失败显示错误，重试 / 下拉刷新时再拉门店
                if (e is SessionExpiredException) authRepository.logout()
                else _state.update { it.copy(error = (e as? ApiException)?.message ?: "加载失败，请稍后重试") }
            }
        }
    }

    private fun reloadStoresIfMissing() { if (_state.value.stores.isEmpty()) loadStores() }

    /** skeleton=true 产生 skeleton 状态；false 走 refreshing 层叠扫光（旧数据保留） */
    private fun load(showSkeleton: Boolean, reloadLive: Boolean) {
        // Incrementing before the launch makes every earlier in-flight request fail its sequence
        // check from this point on.
        val seq = ++requestSeq
        // The filter is captured once, so all four calls use the same snapshot even if the filter
        // changes while they run.
        val filter = _state.value.filter
        viewModelScope.launch {
            _state.update { it.copy(loading = showSkeleton, refreshing = !showSkeleton, error = null) }
            val (start, end) = PeriodRange.resolve(filter.period, LocalDate.now(), null, null)
            val storeId = filter.storeId
            try {
                // 依次请求概览、趋势、菜品、支付
                val overview = reportRepository.overview(start, end, storeId)
                // The trend window is counted back trendDays from the period's end date rather
                // than using the period start.
                val trend = reportRepository.trend(filter.trendDays, end, storeId)
                val dishes = reportRepository.dishes(start, end, 20, storeId)
                val payments = reportRepository.payments(start, end, storeId)
                // The sequence is checked only after all four calls finish, so a superseded
                // request still completes its network calls before being dropped.
                if (seq != requestSeq) return@launch   // 新请求已在飞，丢弃过期结果
                lastLoadAt = System.currentTimeMillis()
                dirty = false
                _state.update { it.copy(
                    overview = overview, trend = trend, dishes = dishes, payments = payments,
                    loading = false, refreshing = false, updatedAt = System.currentTimeMillis(),
                ) }
                // 无需重拉且门店没变时不重拉桌台
                if (reloadLive || liveStoreKey != storeId) loadLive(storeId, seq)
            } catch (e: SessionExpiredException) {
                authRepository.logout()
            } catch (e: ApiException) {
                if (seq != requestSeq) return@launch
                // 保留旧数据，仅置错误
                _state.update { it.copy(loading = false, refreshing = false, error = e.message ?: "加载失败") }
            } catch (e: Exception) {
                if (seq != requestSeq) return@launch
                _state.update { it.copy(loading = false, refreshing = false, error = "加载失败，请稍后重试") }
            }
        }
    }

    /** 实时数据独立错误通道：不抹主图数据，只置 liveError */
    private fun loadLive(storeId: String?, seq: Int) {
        viewModelScope.launch {
            try {
                val live = reportRepository.liveTables(storeId)
                if (seq != requestSeq) return@launch
                liveStoreKey = storeId
                _state.update { it.copy(live = live, liveError = null) }
            } catch (e: SessionExpiredException) {
                authRepository.logout()
            } catch (e: Exception) {
                // Errors from a superseded request are ignored, and the last live data stays in
                // state alongside the error message.
                if (seq == requestSeq) _state.update { it.copy(liveError = "桌台读取失败，稍后重试") }
            }
        }
    }

    private companion object {
        /**
         * Data older than 20 seconds is reloaded when the screen becomes visible again.
         */
        const val REFRESH_AFTER_MS = 20_000L
    }
}
