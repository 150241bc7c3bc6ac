/*
 * Renders the app-update UI in Compose: a compact banner that offers an update, and a modal dialog
 * that covers download progress, install and the unknown-sources permission step. Both composables
 * read version, size and notes from an UpdateOffer and share formatSize for the size label. The
 * dialog is driven entirely by AppUpdateUiState and picks its text and buttons from the
 * permissionNeeded, forced, downloading and downloadProgress flags. Every action goes out through
 * a callback, so the caller owns all state changes.
 */
package com.quaviro.laiqian.mobile.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.domain.update.UpdateOffer
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import kotlin.math.max

/**
 * Holds no state of its own: the pill calls onUpdate and the trailing label calls onDismiss, so
 * the caller must stop showing the banner after a dismissal.
 */
@Composable
fun UpdateBanner(
    offer: UpdateOffer,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LqTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.heroBrush, RoundedCornerShape(14.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the remaining width to the text column, so the two action labels keep
        // their natural size; the second line is cut to one line with an ellipsis on narrow rows.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "发现新版本 ${offer.version}",
                color = Color.White,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = "安装包 ${formatSize(offer.size)} · 升级后无需重新登录",
                color = Color.White.copy(alpha = 0.88f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Modifier order matters here: background and clickable come before padding, so both the
        // white pill and its touch area include the padding.
        Text(
            text = "立即更新",
            color = colors.brandDeep,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(999.dp))
                .clickable(onClick = onUpdate)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        )
        Text(
            text = "稍后",
            color = Color.White.copy(alpha = 0.9f),
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .clickable(onClick = onDismiss)
                .padding(start = 10.dp, top = 6.dp, end = 2.dp, bottom = 6.dp),
        )
    }
}

@Composable
fun UpdateDialog(
    state: AppUpdateUiState,
    onUpdate: () -> Unit,
    onInstall: () -> Unit,
    onDismiss: () -> Unit,
    onOpenPermission: () -> Unit,
    onLogout: () -> Unit,
) {
    // Nothing is drawn unless showDialog is true and an offer is present; a null offer hides the
    // dialog even when showDialog is set.
    if (!state.showDialog) return
    val offer = state.offer ?: return
    val downloading = state.downloading

    // When forced, back presses and outside taps do nothing, so the only ways out are the action
    // buttons.
    AlertDialog(
        onDismissRequest = { if (!state.forced) onDismiss() },
        title = {
            Text(
                if (state.forced) {
                    "需要更新后继续使用"
                } else {
                    "发现新版本 ${offer.version}"
                },
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A blank currentVersion falls back to the numeric currentCode; for example ""
                // with code 57 shows 57 before the arrow.
                Text(
                    text = "当前版本 ${state.currentVersion.ifBlank { state.currentCode.toString() }} → 新版本 ${offer.version}",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(text = "安装包 ${formatSize(offer.size)}", style = MaterialTheme.typography.bodySmall)
                if (offer.notes.isNotBlank()) {
                    Text(text = offer.notes, style = MaterialTheme.typography.bodySmall)
                }
                Text(
                    text = "升级为覆盖安装，登录状态会保留，不需要重新输入密码。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                if (downloading) {
                    // A null progress counts as 0, and out-of-range values are clamped, so 130
                    // shows as 100% and -5 as 0%.
                    val progress = (state.downloadProgress ?: 0).coerceIn(0, 100)
                    LinearProgressIndicator(
                        progress = { progress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text("正在下载 $progress%", style = MaterialTheme.typography.bodySmall)
                }

                // Copied into a local val so the smart cast to non-null String works for the Text
                // below.
                val downloadError = state.error
                if (downloadError != null) {
                    Text(
                        text = downloadError,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                if (state.permissionNeeded) {
                    Text(
                        text = "需要在系统设置里允许「安装未知应用」，才能完成本次更新。",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                if (state.forced) {
                    Text(
                        text = "当前版本过低，旧接口已停用。更新完成后可直接继续查看报表。",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            when {
                // Permission takes priority. A finished download, meaning progress exactly 100 and
                // not downloading, shows install. Every other case shows the update button, which
                // is disabled while a download runs.
                state.permissionNeeded -> {
                    TextButton(onClick = onOpenPermission) { Text("去设置") }
                }
                state.downloadProgress == 100 && !downloading -> {
                    Button(onClick = onInstall) { Text("安装") }
                }
                else -> {
                    Button(onClick = onUpdate, enabled = !downloading) {
                        Text(if (downloading) "下载中…" else "立即更新")
                    }
                }
            }
        },
        dismissButton = {
            when {
                // With permission pending, the secondary button retries the install through
                // onInstall. A forced update swaps "later" for onLogout, so the user can never
                // dismiss it.
                state.permissionNeeded -> {
                    TextButton(onClick = onInstall) { Text("重试安装") }
                }
                state.forced -> {
                    TextButton(onClick = onLogout) { Text("返回登录") }
                }
                else -> {
                    TextButton(onClick = onDismiss) { Text("稍后") }
                }
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = LqTheme.colors.panel,
        titleContentColor = LqTheme.colors.ink,
        textContentColor = LqTheme.colors.ink2,
    )
}

// Human-readable package size: MB with one decimal, otherwise whole KB (at least 1).
private fun formatSize(bytes: Long): String {
    // Zero or negative byte counts produce an unknown-size label instead of a number.
    if (bytes <= 0) return "大小未知"
    // Divides by 1024 twice, so "MB" here means mebibytes. For example, 5,400,000 bytes is about
    // 5.15, which formats as "5.1 MB".
    val mb = bytes / 1024.0 / 1024.0
    return if (mb >= 1) {
        // String.format uses the default locale, so some locales print a comma as the decimal
        // separator.
        String.format("%.1f MB", mb)
    } else {
        // Integer division floors to whole KB, and max keeps tiny files from showing 0. For
        // example, 300 bytes shows "1 KB" and 1,048,575 bytes shows "1023 KB".
        String.format("%d KB", max(bytes / 1024, 1))
    }
}
