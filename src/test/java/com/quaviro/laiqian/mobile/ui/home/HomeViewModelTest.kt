/*
 * Checks HomeViewModel's reload rules and HomeScreen's skeleton against a MobileApi built with
 * java.lang.reflect.Proxy, with no server involved. Every proxied call appends its method name and
 * arguments to calls and builds a canned response. It then runs a suspend lambda on the
 * continuation that every suspend method receives as its last argument. If the call's first String
 * argument is a date whose gate is still open-ended, the call suspends until the test completes
 * that gate. JUnit builds a new instance for each test, so gates, calls and vm start empty every
 * time. idle runs the main looper so that resumed coroutines carry on.
 */
package com.quaviro.laiqian.mobile.ui.home

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import com.quaviro.laiqian.mobile.data.remote.dto.Kpi
import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OverviewResponse
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import com.quaviro.laiqian.mobile.data.repository.ReportRepository
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore
import com.quaviro.laiqian.mobile.ui.theme.LaiqianTheme
import java.lang.reflect.Proxy
import java.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** HomeViewModel over a MobileApi whose answers for a date wait while that date's gate is shut. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val compose = createComposeRule()

    @get:Rule // the host activity of createComposeRule is absent from the app's manifest
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // Registers ComponentActivity with the shadow package manager before the compose rule
        // tries to launch it; .let { } makes before() return Unit. It reads app, which is declared
        // below. That works because before() runs only after construction has finished.
        override fun before() = shadowOf(app.packageManager)
            .addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java)).let { }
    }).around(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val today = LocalDate.now().toString()
    private val yesterday = LocalDate.now().minusDays(1).toString()
    /**
     * Keyed by date string. A date with no entry is answered at once.
     */
    private val gates = HashMap<String, CompletableDeferred<Unit>>()
    private val calls = mutableListOf<String>()
    private val kpi = Kpi(1, 1, 100, 100, 0, 0, 0, 100)
    private val api = Proxy.newProxyInstance(MobileApi::class.java.classLoader, arrayOf(MobileApi::class.java)) { _, m, a ->
        val args = a.dropLast(1)
        // A List prints as "[a, b]", so liveTables for store s1 is recorded as "liveTables[s1]".
        calls += "${m.name}$args"
        // overview echoes its from and to arguments back, so the test can read which range a
        // result belongs to. Methods other than overview and liveTables answer with an empty list.
        val data: Any = when (m.name) {
            "overview" -> OverviewResponse("${args[0]}", "${args[1]}", kpi, kpi, 0, 0.0, 0)
            "liveTables" -> LiveTablesResponse(scope = "${args[0]}")
            else -> emptyList<Any>()
        }
        // For overview(today, today, null) this finds gates[today]. With no String argument, or no
        // entry for it, gate is null and nothing waits.
        val gate = gates[args.filterIsInstance<String>().firstOrNull()]
        @Suppress("UNCHECKED_CAST")
        suspend { gate?.await(); ApiResponse(0, "ok", data) }.startCoroutineUninterceptedOrReturn(a.last() as Continuation<Any>)
    } as MobileApi
    private val vm = HomeViewModel(ReportRepository(api), AuthRepository(api, TokenStore(app)), ReportFilterStore())

    /**
     * Counts by prefix, so "overview" matches every overview call whatever its arguments.
     */
    private fun count(name: String) = calls.count { it.startsWith(name) }

    private fun idle() = ShadowLooper.idleMainLooper()

    @Test
    fun supersededLoadIsDropped() {
        gates[today] = CompletableDeferred()
        // Today's load parks on its gate; the yesterday load after it has no gate and lands at
        // once.
        vm.setActive(true); idle() // today's load waits
        vm.selectPeriod(Period.YESTERDAY); idle()
        assertEquals(yesterday, vm.state.value.overview?.from)
        gates[today]!!.complete(Unit); idle() // the older load finishes last
        assertEquals(yesterday, vm.state.value.overview?.from)
        // The dropped load must not leave the loading or refreshing flag set either.
        assertEquals(false, vm.state.value.loading || vm.state.value.refreshing)
    }

    @Test
    fun reloadsOnlyWhenDirtyStaleOrStoreChanged() {
        vm.setActive(true); idle()
        // The first activation fetches both the overview and the live tables.
        assertEquals(1 to 1, count("overview") to count("liveTables"))
        vm.setActive(false); vm.setActive(true); idle()
        assertEquals(1, count("overview")) // fresh and unchanged: kept
        vm.setActive(false); vm.selectPeriod(Period.WEEK); idle()
        assertEquals(1, count("overview")) // not while hidden
        vm.setActive(true); idle()
        assertEquals(2, count("overview"))
        // Moving lastLoadAt 21 s back makes the data count as stale, so the freshness limit must
        // be below 21 s.
        HomeViewModel::class.java.getDeclaredField("lastLoadAt").apply { isAccessible = true }
            .setLong(vm, System.currentTimeMillis() - 21_000)
        vm.setActive(false); vm.setActive(true); idle()
        // A stale reload refreshes the overview and the live tables together.
        assertEquals(3 to 3, count("overview") to count("liveTables"))
        vm.selectStore("s1"); idle()
        assertEquals(4, count("overview"))
        // The store change reloads the tables for s1, and they are the last call made.
        assertEquals("liveTables[s1]", calls.last())
        vm.selectPeriod(Period.MONTH); idle()
        assertEquals(5 to 4, count("overview") to count("liveTables")) // same store: tables kept
    }

    @Test
    fun skeletonUntilTheFirstLoadLands() {
        gates[today] = CompletableDeferred()
        // No filter change is made, so the screen's first load is for today and parks on its gate.
        compose.setContent { LaiqianTheme { HomeScreen({}, viewModel = vm) } }
        // While it waits, the period chip shows, but neither the revenue tile nor the empty hint
        // does.
        compose.onNodeWithText("今日").assertExists()
        compose.onNodeWithText("营业额（元）").assertDoesNotExist()
        compose.onNodeWithText("暂无数据").assertDoesNotExist()
        gates[today]!!.complete(Unit)
        compose.onNodeWithText("营业额（元）").assertExists()
    }
}
