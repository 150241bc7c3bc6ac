package com.quaviro.laiqian.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSessionTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = TestBackend.reset()
    }).around(compose)

    @Test
    fun launchShowsLoginThenGoodLoginOpensMainFrame() {
        compose.waitForText("老板来钱")
        compose.onNodeWithText("v${BuildConfig.VERSION_NAME}", substring = true).assertExists()
        compose.login()
        compose.waitForText("经营分析")
        compose.onNodeWithText("我的").assertExists()
    }
}
