/*
 * Checks that LoginViewModel validates the store code, then the employee number, then the
 * password. Text that is only spaces counts as blank, and the first blank field is the one
 * reported. The proxied MobileApi throws "sent <method>" from any method. If a request were made,
 * the state would not match the expected validation error.
 */
package com.quaviro.laiqian.mobile.ui.login

import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @Test
    fun theFirstBlankFieldIsReportedAndNothingIsSent() {
        val store = TokenStore(ApplicationProvider.getApplicationContext())
        val api = Proxy.newProxyInstance(MobileApi::class.java.classLoader, arrayOf(MobileApi::class.java)) { _, m, _ ->
            error("sent ${m.name}")
        } as MobileApi
        val model = LoginViewModel(AuthRepository(api, store), store)
        // The state is read as soon as login returns, so validation has to set it synchronously,
        // before any coroutine is launched.
        fun check(storeCode: String, empNo: String, password: String): LoginUiState {
            model.login(storeCode, empNo, password)
            return model.state.value
        }
        // When all three fields are blank, only the store code is reported.
        assertEquals(LoginUiState.Error("请输入门店码"), check(" ", "", ""))
        assertEquals(LoginUiState.Error("请输入门店码"), check("", "8001", "123456"))
        assertEquals(LoginUiState.Error("请输入工号"), check("ST001", " ", ""))
        assertEquals(LoginUiState.Error("请输入密码"), check("ST001", "8001", "  "))
    }
}
