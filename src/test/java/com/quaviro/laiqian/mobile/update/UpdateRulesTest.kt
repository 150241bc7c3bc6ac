/*
 * Robolectric tests of the app's update rules, run against a fake API and a test backend. The
 * first test drives AppUpdateViewModel.check with the last-check time stored in TokenStore set to
 * 23 and then 25 hours ago. It counts the "appVersion" calls the fake API records to show that a
 * non-manual check reaches the API only once that time is more than a day old, while a manual
 * check always does. The second test downloads a real package through UpdateInstaller and compares
 * the emitted DownloadState sequence and file bytes with an offer whose size or SHA-256 is right
 * or wrong.
 */
package com.quaviro.laiqian.mobile.update

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import com.quaviro.laiqian.mobile.data.remote.dto.AppVersionInfo
import com.quaviro.laiqian.mobile.data.update.UpdateRepository
import com.quaviro.laiqian.mobile.domain.update.UpdateOffer
import com.quaviro.laiqian.mobile.fakeApi
import com.quaviro.laiqian.mobile.ui.update.AppUpdateViewModel
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Under Robolectric, work posted to the main looper waits until the test idles it, which is why
 * the tests poll through idleUntil rather than just sleeping.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateRulesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Runs the main looper until [done] holds or [ms] pass; returns [done]. */
    private fun idleUntil(ms: Long = 5_000, done: () -> Boolean): Boolean {
        // Polls every 10 ms, idling the main looper each time, so coroutines and DataStore writes
        // posted there can make progress.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Checks once more after the deadline, so a condition met during the last idle still
        // counts as success.
        return done()
    }

    @Test
    fun silentCheckAsksAtMostOnceADay() {
        val tokens = TokenStore(app)
        val calls = mutableListOf<String>()
        val info = AppVersionInfo("0.1.5", 6, 1, "http://h/a.apk", 70, "ab")
        // The fake records each call name in calls; only appVersion succeeds, with code 0 and
        // info, and every other call throws.
        val api = fakeApi(calls) { if (it == "appVersion") ApiResponse(0, data = info) else error("no manifest") }
        val model = AppUpdateViewModel(UpdateRepository(app, api), UpdateInstaller(app), tokens)
        val hour = 3_600_000L
        // Last check 23 hours ago is still within a day, so the silent check below should not call
        // the API at all.
        runBlocking { tokens.markUpdateChecked(System.currentTimeMillis() - 23 * hour) }
        model.check()
        // The 500 ms window only shows that no call of any kind was made during that time.
        assertFalse(idleUntil(500) { calls.isNotEmpty() })
        // A manual check ignores the stored time and must call appVersion exactly once.
        model.check(manual = true)
        assertTrue(idleUntil { !model.state.value.checking && calls.count { it == "appVersion" } == 1 })
        // Moving the last check to 25 hours ago makes the next silent check due, so the count must
        // reach 2.
        runBlocking { tokens.markUpdateChecked(System.currentTimeMillis() - 25 * hour) }
        model.check()
        // Waits for the check to finish: its DataStore write runs on the main thread.
        assertTrue(idleUntil { !model.state.value.checking && calls.count { it == "appVersion" } == 2 })
    }

    @Test
    fun downloadKeepsOnlyAPackageOfTheOfferedSizeAndSha() = runBlocking {
        TestBackend.reset()
        // The relative path assumes the tests run from the directory holding stubs/, the same file
        // the test backend serves.
        val bytes = Files.readAllBytes(Path.of("stubs/download/app-0.1.5.apk"))
        // Lowercase two-digit hex per byte, so the digest can be compared with the offer's sha256
        // string.
        val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        val url = "${BuildConfig.API_BASE_URL}download/app-0.1.5.apk"
        val offer = UpdateOffer("0.1.5", 6, 1, url, bytes.size.toLong(), sha, "", "", "service")
        val installer = UpdateInstaller(app)
        // toList gathers every state emitted until the download flow completes.
        val good = installer.download(offer).toList()
        // The cast fails the test unless the last state is Verified.
        val file = (good.last() as DownloadState.Verified).file
        assertTrue(good.size > 1 && good.dropLast(1).all { it is DownloadState.Running })
        assertArrayEquals(bytes, file.readBytes())
        // One offer is a byte too large and the other has a 64-zero digest; each must end in
        // Failed with its own message.
        listOf(offer.copy(size = offer.size + 1) to "安装包大小不符，请重新下载", offer.copy(sha256 = "0".repeat(64)) to "安装包校验失败，请重新下载")
            .forEach { (bad, message) ->
                assertEquals(DownloadState.Failed(message), installer.download(bad).toList().last())
                // After a failed download, the file from the good download is gone, so no package
                // is left at that path.
                assertFalse(file.exists())
            }
    }
}
