/*
 * Holds the settings screen's account info and its sign-out action. Creating the view model
 * triggers load, which merges AuthRepository.me with TokenStore's last login into one
 * AccountUiState. Logout delegates to the repository and then runs the caller's callback.
 */
package com.quaviro.laiqian.mobile.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.repository.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 设置页：账户信息 + 退出登录。退出完成后调用 [onDone]。
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val tokenStore: TokenStore,
) : ViewModel() {

    private val _account = MutableStateFlow(AccountUiState())
    val account: StateFlow<AccountUiState> = _account.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            _account.update { it.copy(loading = true) }
            // Any failure from me() becomes null, so the screen shows the last-login store code,
            // no brand and no stores instead of an error.
            val me = runCatching { authRepository.me() }.getOrNull()
            val last = tokenStore.lastLogin.value
            _account.value = AccountUiState(
                loading = false,
                storeCode = me?.storeCode ?: last?.storeCode.orEmpty(),
                empNo = last?.empNo.orEmpty(),
                chainBrand = me?.chainBrand,
                stores = me?.stores ?: emptyList(),
            )
        }
    }

    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            // onDone runs only after logout returns normally, so a throwing logout skips it.
            onDone()
        }
    }
}
