package com.quaviro.laiqian.mobile.ui.change

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/**
 * 修改密码页（主框架的覆盖页）：旧密码、新密码、确认新密码，提交后显示 [ChangePasswordViewModel] 的提示；改密成功后自行关闭（调用 [onBack]）。
 */
@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: ChangePasswordViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()
    val colors = LqTheme.colors

    var oldPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }

    // The view model outlives this page, so it is reset before closing; otherwise the next visit
    // would find Success and close at once.
    LaunchedEffect(state) {
        if (state == ChangePasswordUiState.Success) {
            model.reset()
            onBack()
        }
    }

    val loading = state == ChangePasswordUiState.Loading

    // The title "修改密码" and the back arrow are drawn by the main frame's top bar for this overlay.
    Column(
        modifier = modifier
            .background(colors.bg)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 8.dp),
    ) {
        PasswordField(oldPassword, { oldPassword = it }, "旧密码", ImeAction.Next)
        Spacer(Modifier.height(12.dp))
        PasswordField(newPassword, { newPassword = it }, "新密码（4~12 位字母或数字）", ImeAction.Next)
        Spacer(Modifier.height(12.dp))
        PasswordField(confirmPassword, { confirmPassword = it }, "确认新密码", ImeAction.Done)

        // 校验失败与提交失败共用这一行提示
        val err = state
        if (err is ChangePasswordUiState.Error) {
            Text(
                err.message,
                style = MaterialTheme.typography.labelMedium,
                color = colors.danger,
                modifier = Modifier.padding(top = 10.dp),
            )
        }

        // Disabled while submitting, so repeated taps cannot send a second request.
        Button(
            onClick = { model.changePassword(oldPassword, newPassword, confirmPassword) },
            enabled = !loading,
            shape = RoundedCornerShape(999.dp),
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(52.dp),
        ) {
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("确认修改", style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

/** 单行密码输入框。 */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String, imeAction: ImeAction) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
    )
}
