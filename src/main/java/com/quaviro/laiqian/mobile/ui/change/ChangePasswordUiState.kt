/*
 * Sealed set of states the change-password screen moves through: waiting, submitting, done, or
 * failed with a message.
 */
package com.quaviro.laiqian.mobile.ui.change

/** 改密界面的状态。 */
sealed interface ChangePasswordUiState {
    data object Idle : ChangePasswordUiState     // 等待输入
    data object Loading : ChangePasswordUiState  // 提交中
    data object Success : ChangePasswordUiState  // 已改
    data class Error(val message: String) : ChangePasswordUiState
}
