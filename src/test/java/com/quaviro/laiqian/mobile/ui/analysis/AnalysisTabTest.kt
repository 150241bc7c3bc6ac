package com.quaviro.laiqian.mobile.ui.analysis

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.MainActivity
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.data.remote.dto.CompareRow
import com.quaviro.laiqian.mobile.data.remote.dto.MemberResponse
import com.quaviro.laiqian.mobile.login
import com.quaviro.laiqian.mobile.ui.theme.LaiqianTheme
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import com.quaviro.laiqian.mobile.waitForText
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** ST001 (s1 + s2) against stubs/data.json; a tall screen so the whole list is composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class AnalysisTabTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = TestBackend.reset()
        override fun after() = TestBackend.stop()
    }).around(compose)

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    private fun has(text: String, n: Int = 1, sub: Boolean = false) = compose.onAllNodesWithText(text, sub).assertCountEquals(n)

    private fun openTab() {
        compose.login()
        compose.waitForText("看帐")
        tap("经营分析")
        compose.waitForText("本期开台 4 次 · 桌台 20 张")
    }

    @Test
    fun showsFiguresForTheSharedFilter() {
        openTab()
        listOf("0.20", "85.95", "高峰 11:00 · 107.00", "需关注", "18.00", "131.80", "520.00",
            "1. 示例餐饮·人民路店", "占比 76.9%", "占比 23.1%").forEach { has(it) }
        has("口径：", sub = true)
        tap("昨日")
        compose.waitForText("本期开台 3 次 · 桌台 20 张")
        has("高峰 11:00 · 107.00") // the hourly chart stays on today
        has("需关注")
        tap("示例餐饮·滨江店")
        compose.waitForText("本期开台 1 次 · 桌台 8 张")
        listOf("需关注", "多店对比").forEach { has(it, 0) }
        tap("看帐")
        compose.waitForText("前日 56.00") // the ledger follows: yesterday at 滨江店
        tap("今日")
        tap("全部门店")
        compose.waitForText("昨日 ")
        tap("经营分析")
        compose.waitForText("本期开台 4 次 · 桌台 20 张")
    }

    @Test
    fun customRangeOnlyToasts() {
        openTab()
        tap("自定义")
        compose.waitForIdle()
        assertEquals("自定义日期区间将在下一版开放", ShadowToast.getTextOfLatestToast())
        has("本期开台 4 次 · 桌台 20 张")
    }

    @Test
    fun standInStoppedShowsSkeletonThenErrorAndRetryRecovers() {
        openTab()
        TestBackend.stop()
        // A listener that never answers keeps the next load waiting.
        ServerSocket(URI(BuildConfig.API_BASE_URL).port, 50, InetAddress.getByName("127.0.0.1")).use {
            tap("昨日")
            compose.waitForIdle()
            listOf("本期开台", "重试", "暂时没有数据").forEach { has(it, 0, true) }
        }
        compose.waitForText("网络连接失败，请稍后重试", 15_000)
        TestBackend.reset()
        loggedInApi(compose.activity.tokenStore) // the new stand-in knows none of the old tokens
        tap("重试")
        compose.waitForText("本期开台 3 次 · 桌台 20 张")
        has("重试", 0)
    }

    @Test
    fun compareSharesAndBarFloorMemberDashes() {
        val rows = listOf(CompareRow("a", "甲", 99_900, 9, 0), CompareRow("b", "乙", 100, 1, 0))
        compose.activity.setContent { // replaces the app's content
            LaiqianTheme { Column {
                CompareRowsItem(mutableStateOf(AnalysisUiState(compare = rows)), LqTheme.colors)
                MemberContent(MemberResponse(2, 500, 0))
            } }
        }
        has("占比 99.9%"); has("占比 0.1%")
        has("—", 3)
        // Each share bar (6 dp high) fills its share of the track, at least 2 %.
        fun LayoutInfo.all(): List<LayoutInfo> = listOf(this) +
            (javaClass.getMethod("getChildren\$ui_release").invoke(this) as List<*>).flatMap { (it as LayoutInfo).all() }
        val px = with(compose.density) { 6.dp.roundToPx() }
        val fill = compose.onRoot().fetchSemanticsNode().layoutInfo.all().filter { it.height == px }
            .map { it.width.toDouble() / it.parentInfo!!.width }
        assertEquals(2, fill.size)
        assertEquals(0.999, fill[0], 0.01)
        assertEquals(0.02, fill[1], 0.01)
    }
}
