/*
 * Validates change-password input locally and, only when every check passes, submits it through
 * AuthRepository while publishing each outcome as a ChangePasswordUiState. The checks run in a
 * fixed order and stop at the first failure, which becomes an Error with its message. Submission
 * runs in viewModelScope and moves the state to Loading, then to Success or Error. reset puts the
 * state back to Idle, for example after the screen has handled a result.
 */
package com.quaviro.laiqian.mobile.ui.change

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaviro.laiqian.mobile.data.remote.ApiException
import com.quaviro.laiqian.mobile.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * "修改密码"页的表单状态：先在本地校验输入，再交给 [AuthRepository] 提交。
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Starts as Idle; only this class writes it, and the screen reads it through the read-only
     * state.
     */
    private val _state = MutableStateFlow<ChangePasswordUiState>(ChangePasswordUiState.Idle)
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        if (oldPassword.isBlank()) {
            _state.value = ChangePasswordUiState.Error("请输入旧密码")
            return
        }
        if (newPassword.isBlank()) {
            _state.value = ChangePasswordUiState.Error("请输入新密码")
            return
        }
        // 新密码只接受 4~12 位字母或数字。
        if (!newPassword.matches(Regex("[A-Za-z0-9]{4,12}"))) {
            _state.value = ChangePasswordUiState.Error("新密码请用 4~12 位字母或数字")
            return
        }
        if (newPassword != confirmPassword) {
            _state.value = ChangePasswordUiState.Error("两次输入的新密码不一致")
            return
        }
        // Runs after the confirmation check, so this message appears only once both new-password
        // fields already agree.
        if (oldPassword == newPassword) {
            _state.value = ChangePasswordUiState.Error("新密码不能和旧密码相同")
            return
        }

        viewModelScope.launch {
            _state.value = ChangePasswordUiState.Loading
            try {
                authRepository.changePassword(oldPassword, newPassword)
                _state.value = ChangePasswordUiState.Success
            } catch (e: ApiException) {
                _state.value = ChangePasswordUiState.Error(e.message ?: "改密失败")
            } catch (e: Exception) {
                _state.value = ChangePasswordUiState.Error("改密失败，请稍后重试")
            }
        }
    }

    /** 回到初始状态。 */
    fun reset() {
        _state.value = ChangePasswordUiState.Idle
    }
}
