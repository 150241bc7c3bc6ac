/*
 * UI tests of the profile tab in MainActivity against TestBackend. They cover the account and
 * version rows, outbound links, logout with its confirmation and the prefilled login screen, and
 * the change-password form. The form has local checks and one server-side check. openProfile logs
 * in as ST001, waits for the analysis tab, opens the profile tab and waits for the account's two
 * stores. They appear as one text, one store per line. tap scrolls before clicking, because rows
 * lower in the page may be off screen.
 */
package com.quaviro.laiqian.mobile.ui.settings

import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.LqApplication
import com.quaviro.laiqian.mobile.MainActivity
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.login
import com.quaviro.laiqian.mobile.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = ApplicationProvider.getApplicationContext<LqApplication>()
    private val compose = createAndroidComposeRule<MainActivity>()

    // Marks the update check as just done, so no silent-check dialog comes up.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            TestBackend.reset()
            // markUpdateChecked is a suspend function. The TokenStore made here works over the
            // same application context the activity will use.
            runBlocking { TokenStore(app).markUpdateChecked(System.currentTimeMillis()) }
        }
    }).around(compose)

    private fun openProfile() {
        compose.login()
        compose.waitForText("经营分析")
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("示例餐饮·人民路店（ST001）\n示例餐饮·滨江店（ST002）")
    }

    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun accountVersionLinksAndBackToLedger() {
        openProfile()
        listOf("ST001", "8001", "示例餐饮", "v0.1.4 (5)", "检查更新").forEach { compose.onNodeWithText(it).assertExists() }
        mapOf("隐私政策" to "https://app.example/privacy.html", "官方网站" to "https://app.example/").forEach { (row, url) ->
            tap(row)
            // nextStartedActivity returns each started intent once, in order, so each tap is
            // matched with its own intent.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, url), listOf(started.action, started.dataString))
        }
        tap("回到实时看帐")
        // The back link lands on the ledger tab and selects it.
        compose.onNode(hasText("看帐") and isSelectable()).assertIsSelected()
    }

    @Test
    fun logoutAsksFirstThenShowsPrefilledLogin() {
        openProfile()
        tap("退出登录")
        // The first logout is cancelled, so only the confirmed second one takes effect.
        compose.onNodeWithText("取消").performClick()
        tap("退出登录")
        compose.onNodeWithText("退出").performClick()
        compose.waitForText("老板来钱")
        // A fresh TokenStore reads the persisted state, which proves the token was cleared from
        // storage and not just from memory.
        compose.waitUntil { runBlocking { TokenStore(app).apply { load() }.token.value } == null }
        // The store code and employee number stay filled in after logout.
        compose.onNodeWithTag("storeCodeInput").assert(hasText("ST001"))
        compose.onNodeWithTag("empNoInput").assert(hasText("8001"))
    }

    @Test
    fun changePasswordChecksLocallyThenOnServer() {
        openProfile()
        val oldToken = compose.activity.tokenStore.token.value
        tap("修改密码")
        // Leaving the form through its back button and reopening it shows navigation back works.
        compose.onNodeWithContentDescription("返回").performClick()
        tap("修改密码")
        fun submit(old: String, new: String, confirm: String) {
            // The first three text fields are taken, in order, as old, new and confirm. Replacing
            // their text clears what the previous case typed.
            listOf(old, new, confirm).forEachIndexed { i, v -> compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }
            tap("确认修改")
        }
        // mapOf keeps insertion order, so the cases follow the checks in order. Those are a blank
        // old password, a blank new password, a bad format (the underscore), a mismatch, and a new
        // password equal to the old. The last case passes the local checks and is rejected by the
        // server.
        mapOf(
            listOf("", "abcd", "abcd") to "请输入旧密码",
            listOf("123456", "", "") to "请输入新密码",
            listOf("123456", "ab_cd", "ab_cd") to "新密码请用 4~12 位字母或数字",
            listOf("123456", "abcd", "abce") to "两次输入的新密码不一致",
            listOf("123456", "123456", "123456") to "新密码不能和旧密码相同",
            listOf("654321", "abcd12", "abcd12") to "原密码错误",
        ).forEach { (input, message) -> submit(input[0], input[1], input[2]); compose.waitForText(message) }
        submit("123456", "abcd12", "abcd12")
        compose.waitForText("退出登录")
        // After a successful change the app holds a different token.
        assertNotEquals(oldToken, compose.activity.tokenStore.token.value)
        tap("退出登录")
        compose.onNodeWithText("退出").performClick()
        compose.onNodeWithTag("passwordInput").performTextInput("123456")
        compose.onNodeWithTag("loginButton").performClick()
        // The old password is now refused at login.
        compose.waitForText("账号或密码错误")
        compose.onNodeWithTag("passwordInput").performTextReplacement("abcd12")
        // The scroll is needed because, with the error message showing, the button may be off
        // screen.
        compose.onNodeWithTag("loginButton").performScrollTo().performClick()
        compose.waitForText("经营分析")
    }
}
