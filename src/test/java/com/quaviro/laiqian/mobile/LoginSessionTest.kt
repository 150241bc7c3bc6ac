package com.quaviro.laiqian.mobile

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import com.quaviro.laiqian.mobile.di.AppModule
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSessionTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private val expired = "登录信息已过期，请重新输入密码"

    /** Before the launch: a fresh stand-in (1 s tokens for "expired…"), and for "saved…" a login made by an earlier run. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, d ->
        object : Statement() {
            override fun evaluate() {
                TestBackend.reset(if (d.methodName.startsWith("expired")) 1 else 900)
                if (d.methodName.startsWith("saved")) runBlocking {
                    val store = TokenStore(ApplicationProvider.getApplicationContext())
                    val api = AppModule.run { provideMobileApi(provideRetrofit(provideJson(), OkHttpClient())) }
                    AuthRepository(api, store).login("st003", "a9001", "abc123")
                }
                base.evaluate()
            }
        }
    }).around(compose)

    /** Taps 登录 (scrolled into view on the small screen) and waits for [text]. */
    private fun tapLogin(text: String) {
        compose.onNodeWithTag("loginButton").performScrollTo().performClick()
        compose.waitForText(text)
    }

    @Test
    fun launchShowsLoginThenGoodLoginOpensMainFrame() {
        compose.waitForText("老板来钱")
        compose.onNodeWithText("v${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})").assertExists()
        tapLogin("请输入门店码")
        compose.onNodeWithTag("storeCodeInput").performTextInput("st001")
        tapLogin("请输入工号")
        compose.onNodeWithTag("empNoInput").performTextInput("8001")
        tapLogin("请输入密码")
        compose.onNodeWithTag("passwordInput").performTextInput("000000")
        tapLogin("账号或密码错误")
        compose.onNodeWithTag("passwordInput").performTextClearance()
        compose.onNodeWithTag("passwordInput").performTextInput("123456")
        tapLogin("经营分析")
        compose.waitForText("看帐")
        compose.onNodeWithText("我的").assertExists()
    }

    @Test
    fun savedSessionSkipsLoginAndLogoutKeepsLastLogin() {
        compose.waitForText("订单数") // the home figures, fetched with the saved token
        compose.onNodeWithTag("loginButton").assertDoesNotExist()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.onNodeWithText("退出").performClick()
        compose.waitForText("老板来钱")
        compose.onNodeWithTag("storeCodeInput").assert(hasText("ST003"))
        compose.onNodeWithTag("empNoInput").assert(hasText("A9001"))
        compose.onNodeWithText(expired).assertDoesNotExist()
    }

    @Test
    fun expiredTokenIsRefreshedAndARefusedRefreshShowsTheNotice() {
        compose.login()
        compose.waitForText("经营分析")
        Thread.sleep(1_200) // the 1 s access token has expired
        compose.onNodeWithText("本月").performClick()
        compose.waitForText("上月") // the month's overview, replayed after the refresh
        TestBackend.reset(1, keepData = true) // the new stand-in knows no refresh token
        compose.onNodeWithText("经营分析").performClick()
        compose.waitForText(expired)
        Thread.sleep(300)
        compose.waitForIdle()
        compose.onNodeWithText(expired).assertExists()
        compose.onNodeWithTag("storeCodeInput").assert(hasText("ST001"))
    }
}
