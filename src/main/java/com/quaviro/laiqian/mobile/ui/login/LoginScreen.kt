/*
 * Renders the login form and sends what the user typed to LoginViewModel.login. The screen
 * collects three flows from the view model: the UI state (which drives the error text and the
 * button's spinner), the last successful login (used once to prefill the store and employee
 * fields), and a session-expired flag (which shows a warning banner). The field values live in
 * local composable state and reach the view model only when the button is tapped. A footer shows
 * the build version and opens the privacy page through openUrl, which ignores any failure to
 * launch it.
 */
package com.quaviro.laiqian.mobile.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

private const val PRIVACY_URL = "https://app.example/privacy.html"

/**
 * 登录页：门店编码、员工编号 + 密码输入，上次登录的门店与员工编号会被预填。
 */
@Composable
fun LoginScreen(model: LoginViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates emitted while the screen is in the background are read once it returns.
    val state by model.state.collectAsStateWithLifecycle()
    // Nullable: null means there is no prior login to prefill, and the effect below then does
    // nothing.
    val lastLogin by model.lastLogin.collectAsStateWithLifecycle()
    val sessionExpired by model.sessionExpired.collectAsStateWithLifecycle()

    // The three field values are owned here, not by the view model; each recomposition reads the
    // latest typed text from them.
    var storeCode by remember { mutableStateOf("") }
    var empNo by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Set to true after the first successful prefill, so later emissions of lastLogin never
    // overwrite the fields again.
    var prefilled by remember { mutableStateOf(false) }
    var passwordVisible by remember { mutableStateOf(false) }

    val colors = LqTheme.colors

    // 回显上次登录的门店 / 员工编号（只预填一次）
    LaunchedEffect(lastLogin) {
        // Copied into a local val because a delegated `by` property cannot be smart-cast to
        // non-null.
        val prior = lastLogin
        // The effect restarts on every new lastLogin value but fills in only when both fields are
        // still blank. For example, if the user has already typed "A1" as the store code, no
        // prefill happens. prefilled then stays false, so a later emission can still prefill if
        // both fields become blank again.
        if (!prefilled && prior != null && storeCode.isBlank() && empNo.isBlank()) {
            storeCode = prior.storeCode
            empNo = prior.empNo
            prefilled = true
        }
    }

    // verticalScroll lets the whole form scroll when its content is taller than the available
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(48.dp))

        // Logo + 标题
        Box(
            modifier = Modifier
                .size(72.dp)
                .background(colors.brand, RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text("钱", color = colors.panel, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        }
        Text(
            "老板来钱",
            style = MaterialTheme.typography.headlineSmall,
            color = colors.ink,
            modifier = Modifier.padding(top = 18.dp),
        )
        Text(
            "门店经营，一眼看清",
            style = MaterialTheme.typography.labelMedium,
            color = colors.ink2,
            modifier = Modifier.padding(top = 6.dp),
        )

        // 表单
        Column(modifier = Modifier.fillMaxWidth().padding(top = 30.dp), horizontalAlignment = Alignment.Start) {
            // The banner sits above the inputs and adds its own 12dp gap, so the fields shift down
            // only while sessionExpired is true.
            if (sessionExpired) {
                Text(
                    "登录信息已过期，请重新输入密码",
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.warn,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.warn.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 11.dp, vertical = 9.dp),
                )
                Spacer(Modifier.height(12.dp))
            }

            // onValueChange uppercases every edit, so pasted "ab12" is stored as "AB12". The
            // keyboard's Characters capitalization is only a hint to the input method, and this
            // conversion is what guarantees the case.
            OutlinedTextField(
                value = storeCode,
                onValueChange = { storeCode = it.uppercase() },
                label = { Text("门店编码") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Next,
                ),
                modifier = Modifier.fillMaxWidth().height(56.dp).testTag("storeCodeInput"),
                shape = RoundedCornerShape(14.dp),
            )
            Spacer(Modifier.height(12.dp))
            // Same rule as the store code: every edit is forced to upper case before it is stored.
            OutlinedTextField(
                value = empNo,
                onValueChange = { empNo = it.uppercase() },
                label = { Text("员工编号") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Next,
                ),
                modifier = Modifier.fillMaxWidth().height(56.dp).testTag("empNoInput"),
                shape = RoundedCornerShape(14.dp),
            )
            Spacer(Modifier.height(12.dp))
            // The password is stored exactly as typed, with no case change or trimming, and is
            // passed unchanged to login.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("密码") },
                singleLine = true,
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The icon and its content description both reflect the action a tap will
                        // perform, not the current state.
                        Icon(
                            imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = if (passwordVisible) "隐藏密码" else "显示密码",
                            tint = colors.ink3,
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(56.dp).testTag("passwordInput"),
                shape = RoundedCornerShape(14.dp),
            )

            // 错误提示
            val errState = state
            // Copied into a local val so that the `is` check smart-casts it and message can be
            // read. The button below passes the current field values to login as they are, with no
            // checks on this screen, and shows a spinner while the state is Loading.
            if (errState is LoginUiState.Error) {
                Text(
                    errState.message,
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.danger,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }

            // 登录按钮（品牌渐变胶囊）
            LoginButton(
                loading = state is LoginUiState.Loading,
                onClick = { model.login(storeCode, empNo, password) },
            )
        }

        // 版本号 + 隐私政策
        Spacer(Modifier.height(26.dp))
        // Built from BuildConfig at compile time: "v" plus the version name, then the version code
        // in parentheses.
        Text(
            text = "v${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})",
            style = MaterialTheme.typography.labelSmall,
            color = colors.ink3,
            textAlign = TextAlign.Center,
        )
        // Read during composition because CompositionLocals cannot be read inside the
        // non-composable click lambda below.
        val context = LocalContext.current
        Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("忘记密码请联系门店管理员", style = MaterialTheme.typography.labelSmall, color = colors.ink3)
            // Tapping the button opens PRIVACY_URL through openUrl, which swallows the error if no
            // app can open it.
            TextButton(onClick = { openUrl(context, PRIVACY_URL) }) {
                Text("隐私政策", style = MaterialTheme.typography.labelSmall, color = colors.brand)
            }
        }
    }
}

/** 品牌渐变登录按钮。 */
@Composable
private fun LoginButton(loading: Boolean, onClick: () -> Unit) {
    // Reads the theme locally, because this composable does not receive the colours from
    // LoginScreen.
    val colors = LqTheme.colors
    // Padding comes before height and background, so the 16dp gap sits outside the painted
    // capsule. A 999dp corner radius is clamped to half of the 52dp height, which gives fully
    // round ends. clickable is disabled while loading, so repeated taps cannot call login again
    // until the state leaves Loading.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .height(52.dp)
            .background(colors.heroBrush, RoundedCornerShape(999.dp))
            .clickable(enabled = !loading, onClick = onClick)
            .testTag("loginButton"),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner replaces the label inside the same fixed-height box, so the button keeps its
        // size during loading.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = colors.panel,
            )
        } else {
            Text("登录", style = MaterialTheme.typography.titleMedium, color = colors.panel)
        }
    }
}

/** 用外部应用打开链接；没有可处理的 Activity 时静默忽略。 */
internal fun openUrl(context: Context, url: String) {
    // runCatching discards the result, so any exception from startActivity, such as having no
    // matching Activity, is dropped without notice. FLAG_ACTIVITY_NEW_TASK allows the launch even
    // when the context is not an Activity.
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
