package com.quaviro.laiqian.mobile

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import backendstub.BackendStub
import com.quaviro.laiqian.mobile.data.local.authDataStore
import java.net.URI
import java.nio.file.Path
import kotlinx.coroutines.runBlocking

/** The backend stand-in, started in-process on the port that BuildConfig.API_BASE_URL names. */
object TestBackend {
    private var stub: BackendStub? = null
    private var dataDir: java.io.File? = null

    /**
     * A fresh stand-in (passwords and tokens as in [data]) and, unless keepData, a new empty
     * "auth" DataStore: the process-wide one may hang on a write that the last test's main looper
     * dropped.
     */
    @Synchronized
    fun reset(ttlSeconds: Long = 900, keepData: Boolean = false, data: Path = Path.of("stubs/data.json")) {
        stop()
        stub = BackendStub.start(URI(BuildConfig.API_BASE_URL).port, data, ttlSeconds)
        if (keepData) return
        val app = ApplicationProvider.getApplicationContext<LqApplication>()
        if (app.filesDir != dataDir) { // a new test: its own files, so a new DataStore may open them
            dataDir = app.filesDir
            val delegate = Class.forName("com.quaviro.laiqian.mobile.data.local.AuthDataStoreKt")
                .getDeclaredField("authDataStore\$delegate").apply { isAccessible = true }.get(null)
            delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        }
        runBlocking { app.authDataStore.edit { it.clear() } }
    }

    @Synchronized
    fun stop() {
        stub?.stop()
        stub = null
    }
}

fun SemanticsNodeInteractionsProvider.waitForText(text: String, timeoutMs: Long = 10_000) {
    (this as AndroidComposeTestRule<*, *>).waitUntil(timeoutMs) {
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Fills the login form as a user would and taps 登录. */
fun AndroidComposeTestRule<*, *>.login(storeCode: String = "ST001", empNo: String = "8001", password: String = "123456") {
    waitForText("老板来钱")
    onNodeWithTag("storeCodeInput").performTextInput(storeCode)
    onNodeWithTag("empNoInput").performTextInput(empNo)
    onNodeWithTag("passwordInput").performTextInput(password)
    onNodeWithTag("loginButton").performClick()
}
