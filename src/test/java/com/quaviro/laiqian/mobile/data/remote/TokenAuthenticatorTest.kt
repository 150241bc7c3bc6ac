package com.quaviro.laiqian.mobile.data.remote

import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.di.AppModule
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenAuthenticatorTest {
    private val store = TokenStore(ApplicationProvider.getApplicationContext())
    private val auth = TokenAuthenticator(store, AppModule.provideJson())

    /** A 401 answer to a request for [path] that carried the token "old". */
    private fun unauthorized(path: String, prior: Response? = null): Response = Response.Builder()
        .request(Request.Builder().url(BuildConfig.API_BASE_URL + "api/v1/mobile/" + path).header("Authorization", "Bearer old").build())
        .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").priorResponse(prior).build()

    private fun retry(path: String, prior: Response? = null) = auth.authenticate(null, unauthorized(path, prior))

    private fun session() = Triple(store.token.value, store.refreshToken.value, store.sessionExpired.value)

    @Test
    fun authAndAppPathsAndASecond401AreNotRetriedButATokenRefreshedMeanwhileIsReused() {
        runBlocking { store.saveSession("new", "r1") }
        assertNull(retry("auth/me"))
        assertNull(retry("app/version"))
        assertNull(retry("stores", prior = unauthorized("stores")))
        assertEquals("Bearer new", retry("stores")?.header("Authorization"))
        assertEquals(Triple("new", "r1", false), session())
    }

    @Test
    fun noRefreshTokenGivesUpAndOnlyARefusedRefreshEndsTheSession() {
        TestBackend.reset()
        runBlocking { store.saveSession("old", null) }
        assertNull(retry("stores"))
        assertEquals(Triple("old", null, false), session())

        runBlocking { store.saveSession("old", "spent") }
        TestBackend.stop() // unavailable: the session is kept
        assertNull(retry("stores"))
        assertEquals(Triple("old", "spent", false), session())

        TestBackend.reset() // the stand-in refuses the unknown refresh token
        assertNull(retry("stores"))
        assertEquals(Triple(null, null, true), session())
    }
}
