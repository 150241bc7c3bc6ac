package com.quaviro.laiqian.mobile

import androidx.test.core.app.ApplicationProvider
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.ApiException
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import com.quaviro.laiqian.mobile.data.remote.dto.ChangePasswordResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OwnerMe
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import com.quaviro.laiqian.mobile.ui.change.ChangePasswordUiState
import com.quaviro.laiqian.mobile.ui.change.ChangePasswordViewModel
import com.quaviro.laiqian.mobile.ui.settings.AccountUiState
import com.quaviro.laiqian.mobile.ui.settings.SettingsViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A MobileApi that records each called method's name in [calls] and answers it with [answer] (or throws). */
fun fakeApi(calls: MutableList<String> = mutableListOf(), answer: (String) -> Any?): MobileApi =
    Proxy.newProxyInstance(MobileApi::class.java.classLoader, arrayOf(MobileApi::class.java)) { _, m, _ ->
        calls += m.name
        answer(m.name)
    } as MobileApi

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val tokens = TokenStore(ApplicationProvider.getApplicationContext())

    @Test
    fun changePasswordRulesRunInOrderAndSendNothing() {
        val calls = mutableListOf<String>()
        val model = ChangePasswordViewModel(AuthRepository(fakeApi(calls) { error("offline") }, tokens))
        // Each input also breaks every later rule, so only the order picks the message.
        mapOf(
            listOf(" ", "", "x") to "请输入旧密码",
            listOf("123456", " ", "x") to "请输入新密码",
            listOf("123456", "abc", "x") to "新密码请用 4~12 位字母或数字",
            listOf("123456", "abcdefghijklm", "x") to "新密码请用 4~12 位字母或数字",
            listOf("abcd", "abcd", "abce") to "两次输入的新密码不一致",
            listOf("abcd", "abcd", "abcd") to "新密码不能和旧密码相同",
        ).forEach { (input, message) ->
            model.changePassword(input[0], input[1], input[2])
            assertEquals(ChangePasswordUiState.Error(message), model.state.value)
        }
        assertEquals(emptyList<String>(), calls)
        model.changePassword("123456", "Ab12Ab12Ab12", "Ab12Ab12Ab12")
        assertEquals(listOf("changePassword"), calls)
        assertEquals(ChangePasswordUiState.Error("改密失败，请稍后重试"), model.state.value)
    }

    @Test
    fun changePasswordFailsOnCodeAndKeepsSessionWithoutToken() = runBlocking {
        tokens.saveSession("old", "r0")
        fun repo(resp: ApiResponse<ChangePasswordResponse>) = AuthRepository(fakeApi { resp }, tokens)
        mapOf(1002 to "原密码错误", 1003 to null).forEach { (code, message) ->
            val e = assertThrows(ApiException::class.java) { runBlocking { repo(ApiResponse(code, message)).changePassword("a", "b") } }
            assertEquals(message ?: "改密失败", e.message)
        }
        assertEquals(ChangePasswordResponse(), repo(ApiResponse(0)).changePassword("a", "b"))
        repo(ApiResponse(0, data = ChangePasswordResponse(refreshToken = "r1"))).changePassword("a", "b")
        assertEquals(listOf("old", "r0"), listOf(tokens.token.value, tokens.refreshToken.value))
        repo(ApiResponse(0, data = ChangePasswordResponse("t2", 1, "r2", 2))).changePassword("a", "b")
        assertEquals(listOf("t2", "r2"), listOf(tokens.token.value, tokens.refreshToken.value))
    }

    @Test
    fun profileFallsBackToLastLogin() {
        runBlocking { tokens.saveLastLogin("st009", "e7") }
        val failing = SettingsViewModel(AuthRepository(fakeApi { ApiResponse<OwnerMe>(500, "x") }, tokens), tokens)
        assertEquals(AccountUiState(false, "ST009", "E7"), failing.account.value)
        val me = OwnerMe("ST001", "s1", "示例餐饮")
        val ok = SettingsViewModel(AuthRepository(fakeApi { ApiResponse(0, data = me) }, tokens), tokens)
        assertEquals(AccountUiState(false, "ST001", "E7", "示例餐饮"), ok.account.value)
    }
}
