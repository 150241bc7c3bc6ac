/*
 * Checks that AnalysisViewModel drops the result of a superseded load, and that on becoming
 * visible it reloads only when the filter changed while it was hidden, the last load failed or
 * left no data, or the data has gone stale. It also checks that an expired session logs out
 * without showing an error. The api delegates to a real MobileApi logged in against TestBackend.
 * Each overview call parks on a CompletableDeferred that the test completes, and each compare call
 * is counted. This lets the test choose the order in which loads resume and tell when a load has
 * run to its end. until drives the main looper between polls, so work posted to the main thread
 * can run.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.TestBackend
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.AuthInterceptor
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.TokenAuthenticator
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import com.quaviro.laiqian.mobile.data.repository.ReportRepository
import com.quaviro.laiqian.mobile.di.AppModule
import com.quaviro.laiqian.mobile.domain.format.Period
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore
import java.io.IOException
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's API as AppModule builds it, logged in as ST001 into [store]. */
fun loggedInApi(store: TokenStore): MobileApi {
    // The client is built through the same AppModule providers the app uses. AuthInterceptor and
    // TokenAuthenticator share store, so the login below feeds the session to every later call.
    val json = AppModule.provideJson()
    val api = AppModule.provideMobileApi(AppModule.provideRetrofit(json, AppModule.provideOkHttp(AuthInterceptor(store), TokenAuthenticator(store, json))))
    // login is a suspend function, so runBlocking holds the caller until the session is saved into
    // store.
    runBlocking { AuthRepository(api, store).login("ST001", "8001", "123456") }
    return api
}

@RunWith(RobolectricTestRunner::class)
class AnalysisViewModelTest {
    /**
     * Polls cond for up to 10 s. Each round idles the main looper so posted coroutine work
     * proceeds, then sleeps 5 ms. check throws IllegalStateException at the deadline, so a
     * condition that is never met fails the test instead of hanging it.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) { check(System.currentTimeMillis() < end); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun dropsSupersededLoadsReloadsOnlyWhenDirtyStaleOrEmptyAndLogsOutOnExpiry() {
        TestBackend.reset()
        val store = TokenStore(ApplicationProvider.getApplicationContext())
        val real = loggedInApi(store)
        // Each overview call waits for the test to open its gate; gates.size counts the loads.
        val gates = mutableListOf<CompletableDeferred<Unit>>()
        // compares == 2 therefore means both loads have run all the way through, not just their
        // overview step.
        var compares = 0 // the last call of a load
        // Only overview and compare are overridden; every other call goes straight to the real
        // api.
        val api = object : MobileApi by real {
            override suspend fun overview(from: String, to: String, storeId: String?) =
                CompletableDeferred<Unit>().also { gates += it }.await().let { real.overview(from, to, storeId) }
            override suspend fun compare(from: String, to: String) = real.compare(from, to).also { compares++ }
        }
        val filter = ReportFilterStore()
        val vm = AnalysisViewModel(ReportRepository(api), AuthRepository(api, store), filter)
        val state = vm.state
        fun reenter() { vm.setActive(false); vm.setActive(true); shadowOf(Looper.getMainLooper()).idle() }

        // Activation starts load 0. The period change starts load 1 while load 0 is still parked.
        vm.setActive(true)
        filter.setPeriod(Period.YESTERDAY)
        until { gates.size == 2 }
        // The newer load is released first and allowed to land; only then is the older one
        // released.
        gates[1].complete(Unit)
        until { !state.value.loading }
        gates[0].complete(Unit)
        until { compares == 2 }
        // The older load has finished by now, yet the range is still yesterday's, so its result
        // was dropped.
        assertEquals(LocalDate.now().minusDays(1).toString(), state.value.overview?.from)

        reenter() // loaded, clean and fresh: no reload
        assertEquals(2, gates.size)
        vm.setActive(false); filter.setStore("s2"); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, gates.size) // not visible: only marked dirty
        vm.setActive(true)
        until { gates.size == 3 }
        gates[2].completeExceptionally(IOException())
        until { state.value.error != null }
        reenter() // no data
        until { gates.size == 4 }
        gates[3].complete(Unit)
        until { state.value.overview != null }
        // Setting lastLoadAt to 0 makes the last load look as old as possible without waiting on
        // the clock.
        AnalysisViewModel::class.java.getDeclaredField("lastLoadAt").apply { isAccessible = true }.set(vm, 0L)
        reenter() // stale
        until { gates.size == 5 }

        // The saved token is replaced before load 4's overview resumes, so the real call goes out
        // with a session the server rejects.
        runBlocking { store.saveSession("expired", null) }
        gates[4].complete(Unit)
        until { store.token.value == null }
        // The expiry shows up only as the cleared token, not as an error message.
        assertNull(state.value.error)
    }
}
