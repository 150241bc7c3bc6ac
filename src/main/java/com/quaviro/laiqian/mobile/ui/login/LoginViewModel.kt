/*
 * Drives the login screen. It checks the three fields locally, then calls AuthRepository.login in
 * viewModelScope and reports progress and errors through one LoginUiState flow. The last-login
 * details and the session-expired flag come straight from TokenStore.
 */
package com.quaviro.laiqian.mobile.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quaviro.laiqian.mobile.data.local.LastLogin
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.ApiException
import com.quaviro.laiqian.mobile.data.repository.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val tokenStore: TokenStore,
) : ViewModel() {

    private val _state = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    /** 上次登录信息（门店码/工号）+ 会话过期标记。 */
    val lastLogin: StateFlow<LastLogin?> = tokenStore.lastLogin
    val sessionExpired: StateFlow<Boolean> = tokenStore.sessionExpired

    fun login(storeCode: String, empNo: String, password: String) {
        // Checks run in field order and stop at the first blank field. A form with every field
        // empty shows only the store code message, and whitespace-only input counts as blank.
        if (storeCode.isBlank()) { _state.value = LoginUiState.Error("请输入门店码"); return }
        if (empNo.isBlank()) { _state.value = LoginUiState.Error("请输入工号"); return }
        if (password.isBlank()) { _state.value = LoginUiState.Error("请输入密码"); return }
        viewModelScope.launch {
            _state.value = LoginUiState.Loading
            try {
                authRepository.login(storeCode, empNo, password)
                // Success sets Idle, the same value the state starts with, so this flow alone
                // cannot tell success apart from the initial state.
                _state.value = LoginUiState.Idle
            } catch (e: ApiException) {
                _state.value = LoginUiState.Error(e.message ?: "登录失败")
            } catch (e: Exception) {
                _state.value = LoginUiState.Error("登录失败，请稍后重试")
            }
        }
    }
}
