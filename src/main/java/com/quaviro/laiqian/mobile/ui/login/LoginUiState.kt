package com.quaviro.laiqian.mobile.ui.login

/** 登录界面的状态。 */
sealed interface LoginUiState {
    data object Idle : LoginUiState     // 等待输入
    data object Loading : LoginUiState  // 登录中
    /**
     * Holds the text shown under the form, for both blank fields and failed logins.
     */
    data class Error(val message: String) : LoginUiState
}
