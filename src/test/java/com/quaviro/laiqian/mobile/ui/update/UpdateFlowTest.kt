/*
 * UI tests of the app's update check: the silent check after login, the manual check on the
 * profile tab, a forced update, and download and install. release copies stubs/data.json, replaces
 * its releases with a single entry and restarts TestBackend on that data. It also copies the
 * sample package into a fresh download folder as a.apk. The TemporaryFolder is the outer rule, so
 * the folder exists before the backend and activity start and is removed after them. loginAndWait
 * advances the compose main clock by 3 s so the delayed silent check runs. Tests that skip release
 * use the releases in the default data file.
 */
package com.quaviro.laiqian.mobile.ui.update

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.quaviro.laiqian.mobile.LqApplication
import com.quaviro.laiqian.mobile.MainActivity
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.login
import com.quaviro.laiqian.mobile.waitForText
import java.nio.file.Files
import java.nio.file.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    private val app = ApplicationProvider.getApplicationContext<LqApplication>()
    private val compose = createAndroidComposeRule<MainActivity>()
    private val tmp = TemporaryFolder()
    private lateinit var apk: Path

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(tmp).around(object : ExternalResource() {
        override fun before() = TestBackend.reset()
    }).around(compose)

    /** Restarts the stand-in with stubs/data.json's accounts and one release, whose package is [apk]. */
    private fun release(code: Int, min: Int = 1) {
        val dir = tmp.newFolder().toPath()
        // The copy is named a.apk to match the "file" value written into the release entry below.
        apk = Files.copy(Path.of("stubs/download/app-0.1.5.apk"), Files.createDirectory(dir.resolve("download")).resolve("a.apk"))
        val data = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).asJsonObject
        // For release(7, min = 6) this writes
        // {"version":"9.7","versionCode":7,"minSupportedCode":6}. These tests expect code 5 to
        // report up to date, code 6 to be offered, and a minimum of 6 to force the update.
        data.add("releases", JsonParser.parseString("""[{"version":"9.$code","versionCode":$code,"minSupportedCode":$min,"file":"a.apk"}]"""))
        TestBackend.reset(keepData = true, data = Files.writeString(dir.resolve("data.json"), data.toString()))
    }

    /** Logs in and lets the 3 s before the silent check pass. */
    private fun loginAndWait() {
        compose.login()
        compose.waitForText("经营分析")
        compose.mainClock.advanceTimeBy(3_000)
    }

    /**
     * Only nodes inside a dialog match, so a button label that also appears on the screen behind
     * the dialog is ignored.
     */
    private fun dialogButton(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun silentCheckOffersTheUpdateOnceADay() {
        loginAndWait()
        // Two nodes carry the new-version text once the dialog is up.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("发现新版本 0.1.5").fetchSemanticsNodes().size == 2 }
        dialogButton("稍后").performClick()
        compose.onNodeWithText("发现新版本", substring = true).assertDoesNotExist()
        // After recreating the activity and passing the delay again, no offer appears within 1.5
        // s. The dismissal holds for the day.
        compose.activityRule.scenario.recreate()
        compose.mainClock.advanceTimeBy(3_000)
        assertThrows(ComposeTimeoutException::class.java) { compose.waitForText("发现新版本", 1_500) }
    }

    @Test
    fun manualCheckSaysLatestThenFailureThenOffers() {
        release(5)
        loginAndWait()
        compose.onNodeWithText("我的").performClick()
        listOf("已是最新版本", "检查失败，请检查网络后重试", "发现新版本 0.1.5").forEachIndexed { i, result ->
            if (i == 1) TestBackend.stop()
            if (i == 2) TestBackend.reset(keepData = true)
            compose.waitForText("检查更新")
            compose.onNodeWithText("检查更新").performScrollTo().performClick()
            compose.waitForText(result)
        }
    }

    @Test
    fun forcedUpdateCanOnlyBeInstalledOrLeftByLogout() {
        release(7, min = 6)
        loginAndWait()
        compose.waitForText("需要更新后继续使用")
        // The forced dialog has no later button; the user can only update or go back to login.
        compose.onNodeWithText("稍后").assertDoesNotExist()
        dialogButton("返回登录").performClick()
        compose.waitForText("老板来钱")
    }

    @Test
    fun downloadVerifiesThenAsksPermissionThenStartsInstaller() {
        release(6)
        val good = Files.readAllBytes(apk)
        loginAndWait()
        compose.waitForText("发现新版本 9.6")
        // The package is altered only after the offer is shown, so the download itself fails
        // verification.
        Files.write(apk, good.reversedArray())
        dialogButton("立即更新").performClick()
        compose.waitForText("安装包校验失败，请重新下载")
        Files.write(apk, good)
        dialogButton("立即更新").performClick()
        // The first install attempt stops at the unknown-sources permission, which the shadow
        // package manager has not granted.
        compose.waitForText("去设置")
        dialogButton("去设置").performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:${app.packageName}"), listOf(settings.action, settings.dataString))
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        dialogButton("重试安装").performClick()
        // The installer receives the downloaded file as a FileProvider content URI with the
        // package-archive MIME type.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(
            listOf(Intent.ACTION_VIEW, "content://${app.packageName}.fileprovider/updates/update-6.apk", "application/vnd.android.package-archive"),
            listOf(install.action, install.dataString, install.type),
        )
        // Masking with the two flags checks that both are set while ignoring any others.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, install.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
