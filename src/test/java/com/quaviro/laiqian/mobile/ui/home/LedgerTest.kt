/*
 * End-to-end UI tests of MainActivity's ledger tab and live-tables page against TestBackend. Every
 * expected figure is fetched by api from the backend's own JSON, using a session separate from the
 * app's, and formatted as the screen should show it. No figures are written into the tests. The
 * rule chain resets the backend before the activity launches and stops it afterwards. exists ties
 * a figure to its tile by requiring a sibling label, and top compares vertical positions to check
 * order on screen.
 */
package com.quaviro.laiqian.mobile.ui.home

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import backendstub.BackendStub
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.MainActivity
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.domain.format.Money
import com.quaviro.laiqian.mobile.login
import com.quaviro.laiqian.mobile.waitForText
import java.net.URI
import java.nio.file.Path
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ledger tab and the live-tables page of account ST001 (s1 + s2), checked against the stand-in's answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h4000dp") // tall enough that every ledger section is composed
class LedgerTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // Runs before the compose rule launches MainActivity, so the app's first requests reach a
        // freshly reset backend.
        override fun before() = TestBackend.reset()
        override fun after() = TestBackend.stop()
    }).around(compose)

    private val today = LocalDate.now()

    /** The stand-in's data for an API path, read with a session of its own. */
    private fun api(path: String, account: String = """"ST001","empNo":"8001","password":"123456""""): JsonElement {
        // Returns the "data" member of the JSON reply; the !! fails the test if the body or member
        // is missing.
        fun call(r: Request.Builder) = Json.parseToJsonElement(OkHttpClient().newCall(r.build()).execute().body!!.string())
            .jsonObject["data"]!!
        val url = BuildConfig.API_BASE_URL + "api/v1/mobile/"
        // account is spliced into a JSON body. The default becomes
        // {"storeCode":"ST001","empNo":"8001","password":"123456"}, so a caller's string must
        // start and end with quotes the same way.
        val token = call(Request.Builder().url(url + "auth/login")
            .post("""{"storeCode":$account}""".toRequestBody())).s("token")
        return call(Request.Builder().url(url + path).header("Authorization", "Bearer $token"))
    }

    /**
     * content returns numbers and booleans as text, so callers compare against strings such as
     * "true".
     */
    private fun JsonElement.s(k: String) = jsonObject[k]!!.jsonPrimitive.content
    private fun JsonElement.l(k: String) = jsonObject[k]!!.jsonPrimitive.long
    private fun f(e: JsonElement, k: String) = Money.formatFen(e.l(k))

    /**
     * Counts matches without asserting, so callers can test for absence as well as presence.
     */
    private fun has(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()

    /**
     * With a sibling, text must sit beside a node whose text is exactly that label, e.g. a revenue
     * figure next to the revenue caption. The failure message is the missing text.
     */
    private fun exists(text: String, sibling: String? = null) = assert(
        has(hasText(text, substring = true).let { if (sibling == null) it else it and hasAnySibling(hasText(sibling)) })) { text }

    /**
     * Smaller values are higher on screen. onNodeWithText fails unless exactly one node matches.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Waits until the hero card shows the stand-in's overview for the range, then checks the KPI tiles. */
    private fun checkOverview(from: LocalDate, to: LocalDate, prevLabel: String, store: String = "") {
        // store is a query fragment such as "&storeId=s1". Left empty, the request covers all
        // stores.
        val o = api("report/overview?from=$from&to=$to$store")
        val cur = o.jsonObject["current"]!!
        val prev = o.jsonObject["previous"]!!
        // Waiting on the previous-period line first makes sure the hero card already shows the
        // requested range before any tile is read.
        compose.waitForText("$prevLabel ${f(prev, "revenueFen")}")
        exists(f(cur, "revenueFen"), "营业额（元）")
        val p = prev.l("revenueFen")
        // The change is measured against the previous period and is 0 when that period had no
        // revenue. For example, 12000 against 10000 gives 20.0.
        val pct = if (p == 0L) 0.0 else (cur.l("revenueFen") - p).toDouble() / p * 100.0
        // 20.0 is shown as "▲ 20.0%", a fall is shown with ▼ and the positive amount, and no
        // change is shown as "— 0.0%".
        exists(if (pct > 0) "▲ %.1f%%".format(pct) else if (pct < 0) "▼ %.1f%%".format(-pct) else "— 0.0%", "营业额（元）")
        exists(cur.s("orderCount"), "订单数")
        exists(cur.s("guestCount"), "就餐人数")
        exists(f(cur, "avgTicketFen"), "客单价")
        exists(f(cur, "cashFen"), "现金收款")
        exists(f(cur, "memberFen"), "会员收款")
        exists("%.2f".format(o.jsonObject["turnoverRate"]!!.jsonPrimitive.content.toDouble()), "翻台率")
    }

    private fun checkTrend(days: Int, end: LocalDate) {
        // The trend reply has one element per day. The screen's first and last date labels and its
        // high and low line must match it.
        val t = api("report/trend?days=$days&end=$end").jsonArray
        val rev = t.map { it.l("revenueFen") }
        compose.waitForText("近 $days 天营业额")
        compose.waitForText(t.first().s("date")); compose.waitForText(t.last().s("date"))
        exists("最高 ${Money.formatFen(rev.max())} · 最低 ${Money.formatFen(rev.min())}")
    }

    @Test
    fun ledgerShowsTheStandInFiguresPerPeriodAndStore() {
        compose.login()
        checkOverview(today, today, "昨日")
        checkTrend(7, today)
        val dishes = api("report/dishes?from=$today&to=$today&limit=20").jsonArray
        dishes.forEach { exists(it.s("dishName")); exists("${it.s("quantity")} 份") }
        // Each dish sits strictly below the one before it, so the screen keeps the API's ranking
        // order.
        assert(dishes.map { top(it.s("dishName")) }.zipWithNext().all { (a, b) -> a < b }) // in ranking order
        val total = api("report/overview?from=$today&to=$today").jsonObject["current"]!!.l("revenueFen")
        api("report/payments?from=$today&to=$today").jsonArray.forEach {
            exists(it.s("methodName")); exists(f(it, "amountFen"))
            // Share of today's revenue to one decimal with two leading spaces; for example, 3000
            // of 12000 prints "  25.0%".
            exists("  %.1f%%".format(it.l("amountFen").toDouble() / total * 100.0))
        }
        val updated = compose.onAllNodes(hasText("更新于 ", substring = true)).onFirst().fetchSemanticsNode()
        // The update line must show a two-digit hour and minute.
        assert(Regex("更新于 \\d\\d:\\d\\d · 下拉刷新").matches(updated.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text))

        compose.onNodeWithText("看近 30 天").performClick()
        checkTrend(30, today)
        // with(MONDAY) stays inside the current Monday-to-Sunday week, so on a Monday the week
        // range is just today.
        val monday = today.with(DayOfWeek.MONDAY)
        for ((chip, prev, range) in listOf(Triple("昨日", "前日", today.minusDays(1) to today.minusDays(1)),
                Triple("本周", "上周", monday to today), Triple("本月", "上月", today.withDayOfMonth(1) to today))) {
            compose.onNodeWithText(chip).performClick()
            checkOverview(range.first, range.second, prev)
            // The 30-day choice made above persists across chip changes, and its window ends on
            // each period's last day, e.g. yesterday for the first chip.
            checkTrend(30, range.second) // the trend window ends where the period ends
        }
        val store = api("stores").jsonArray.first()
        // A store name can appear on more than one node; the first match is tapped. The month chip
        // is still selected from the last loop pass.
        compose.onAllNodesWithText(store.s("name")).onFirst().performClick()
        checkOverview(today.withDayOfMonth(1), today, "上月", "&storeId=${store.s("id")}")

        // ViewModelProvider keyed on the activity returns the same HomeViewModel the screen uses.
        val vm = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        val before = vm.state.value.updatedAt!!
        // A downward swipe on the scrollable list triggers pull-to-refresh, which must move
        // updatedAt forward.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        compose.waitUntil(10_000) { compose.waitForIdle(); vm.state.value.updatedAt!! > before }
    }

    @Test
    fun rangeWithoutOrdersShowsTheEmptyHints() {
        // ST003 is the account this test expects to have no orders or payments for the checked
        // range.
        compose.login("ST003", "A9001", "abc123")
        compose.waitForText("营业额（元）")
        compose.onNodeWithText("昨日").performClick()
        val o = api("report/overview?from=${today.minusDays(1)}&to=${today.minusDays(1)}", """"ST003","empNo":"A9001","password":"abc123"""")
        compose.waitForText("前日 ${f(o.jsonObject["previous"]!!, "revenueFen")}")
        exists(f(o.jsonObject["current"]!!, "revenueFen"), "营业额（元）")
        compose.waitForText("今天还没有点单")
        compose.waitForText("今天还没有收款记录")
    }

    @Test
    fun liveTablesCardNarrowsAndOpensThePage() {
        compose.login()
        val live = api("report/live-tables")
        val rows = live.jsonObject["tables"]!!.jsonArray
        // The flag is compared as text, because s returns the primitive's content.
        val (stale, active) = rows.partition { it.s("stale") == "true" }
        compose.waitForText("${live.s("tableCount")} 桌 · ${live.s("staleTableCount")} 张疑似残留")
        exists(f(live, "expectedRevenueFen"), "全部在用餐预计收入")
        // Each store's line counts only its active tables. For example, two s1 tables seating 3
        // and 4 give "2 桌 · 7 人在座 · 点击查看".
        val perStore = active.groupBy { it.s("storeId") }.mapValues { (_, r) ->
            "${r.size} 桌 · ${r.sumOf { it.l("guestCount") }} 人在座 · 点击查看" }
        perStore.values.forEach { exists(it) }
        exists("另有 ${live.s("staleTableCount")} 张疑似残留单（开台超 ${live.s("staleHours")} 小时）合计 ${f(live, "staleRevenueFen")}")
        // Integer division truncates the minutes; 750 000 ms becomes 12.
        exists("门店收银机已离线 ${(System.currentTimeMillis() - live.l("lastSeenAt")) / 60_000} 分钟")

        compose.onNodeWithText("查看全部 ${rows.size} 桌 ›").performClick()
        compose.waitForText("当前经营")
        assert(has(hasText("在用餐桌"))) // the page's title
        exists("活跃 ${live.s("tableCount")} 桌 · 全部 ${rows.size} 桌 · 在席 ${live.s("guestCount")} 人")
        exists("已剔除 Σ=${f(live, "staleRevenueFen")} 共 ${live.s("staleTableCount")} 桌")
        // The divider's position splits the page. Active tables and their header must sit above it
        // and stale tables below.
        val divide = top("此前 · 疑似残留")
        assert(top("活跃桌台") < divide)
        active.forEach { assert(top(it.s("tableNo")) < divide) }
        stale.forEach { assert(top(it.s("tableNo")) > divide) }
        compose.onNode(hasContentDescription("返回")).performClick()
        compose.waitForText("营业额（元）")
        // Going back lands on the ledger tab with its tab still selected.
        assert(has(isSelected() and hasText("看帐")))

        // groupBy keeps first-appearance order, so this is the store of the first active row.
        val s1 = perStore.keys.first()
        compose.onNodeWithText(perStore.getValue(s1)).performClick()
        checkOverview(today, today, "昨日", "&storeId=$s1")
        val own = api("report/live-tables?storeId=$s1")
        // the label changes with the filter, the figures only when the store's own snapshot arrives
        compose.waitUntil(10_000) { has(hasText(f(own, "expectedRevenueFen"), substring = true) and hasAnySibling(hasText("在用餐预计收入"))) }
        val tables = own.jsonObject["tables"]!!.jsonArray
        // The card for one store lists at most its three largest non-stale tables by current
        // total. Every other table, stale ones included, must be absent.
        val top3 = tables.filter { it.s("stale") == "false" }.sortedByDescending { it.l("totalFen") }.take(3)
        top3.forEach { exists(it.s("tableNo")) }
        (tables - top3.toSet()).forEach { assert(!has(hasText(it.s("tableNo")))) { it } }
        exists("预计收入 = 未结订单当前已点金额") // this till is online
    }

    /** Stops the stand-in; the returned call brings it back with the sessions it had issued. */
    private fun stopStandIn(): () -> Unit {
        // Reads TestBackend's private stub so its sessions can be carried over to the restarted
        // one.
        val field = TestBackend::class.java.getDeclaredField("stub").apply { isAccessible = true }
        val old = field.get(TestBackend) as BackendStub
        // From here on every request the app makes fails to connect.
        TestBackend.stop()
        return {
            // The restart listens on the base URL's port and uses the same data file.
            val new = BackendStub.start(URI(BuildConfig.API_BASE_URL).port, Path.of("stubs/data.json"), 900)
            // Copying the issued access and refresh tokens lets the app's existing session keep
            // working after the restart, with no new login.
            for (name in listOf("accessTokens", "refreshTokens")) {
                val tokens = BackendStub::class.java.getDeclaredField(name).apply { isAccessible = true }
                @Suppress("UNCHECKED_CAST")
                (tokens.get(new) as MutableMap<Any, Any>).putAll(tokens.get(old) as Map<Any, Any>)
            }
            // Putting the new stub in the field lets the rule's after() stop it.
            field.set(TestBackend, new)
        }
    }

    @Test
    fun failuresShowTheirMessagesAndRetryRecovers() {
        compose.login()
        // Today's revenue is read before any outage, so it can be compared against what the screen
        // still shows afterwards.
        val o = api("report/overview?from=$today&to=$today").jsonObject["current"]!!
        compose.waitForText("查看全部")
        var restart = stopStandIn()
        // With the backend down, opening the live-tables page shows its error, but the page itself
        // stays open.
        compose.onNodeWithText("查看全部", substring = true).performClick()
        compose.waitForText("桌台读取失败，稍后重试")
        exists("当前经营")
        // The backend comes back before the retry, so the retry can succeed.
        restart()
        compose.onNodeWithText("重试").performClick()
        compose.waitUntil(10_000) { !has(hasText("桌台读取失败，稍后重试")) }
        compose.onNode(hasContentDescription("返回")).performClick()
        compose.waitForText("营业额（元）")
        exists(f(o, "revenueFen"), "营业额（元）")

        restart = stopStandIn()
        // The second outage hits pull-to-refresh on the ledger, which reports a network banner
        // instead.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        compose.waitForText("网络连接失败，请稍后重试")
        exists(f(o, "revenueFen"), "营业额（元）") // the figures stay under the banner
        restart()
        compose.onNodeWithText("重试").performClick()
        compose.waitUntil(10_000) { !has(hasText("网络连接失败，请稍后重试")) }
        exists(f(o, "revenueFen"), "营业额（元）")
    }
}
