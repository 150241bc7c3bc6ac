package com.quaviro.laiqian.mobile.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quaviro.laiqian.mobile.domain.update.UpdateDecision
import com.quaviro.laiqian.mobile.ui.theme.LqColors
import com.quaviro.laiqian.mobile.ui.update.AppUpdateUiState

/**
 * 版本卡片内容：已安装版本、发现的新版本、下载进度与提示，以及安装 / 下载 / 检查更新按钮。
 */
internal class VersionSectionContent(
    private val updateState: AppUpdateUiState,
    private val colors: LqColors,
    private val onInstall: () -> Unit,
    private val onDownloadInstall: () -> Unit,
    private val onCheckUpdate: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        val s = updateState
        val offer = s.offer
        // An offer with a NONE decision is the release already installed, so it is not shown.
        val hasUpdate = offer != null && s.decision != UpdateDecision.NONE

        SettingRow("当前版本", "v${s.currentVersion} (${s.currentCode})")
        if (hasUpdate && offer != null) {
            SettingRow("最新版本", if (s.decision == UpdateDecision.FORCED) "v${offer.version}（需更新）" else "v${offer.version}")
        }

        if (s.downloading) {
            val progress = (s.downloadProgress ?: 0).coerceIn(0, 100)
            LinearProgressIndicator(
                progress = { progress / 100f },
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            )
            Text("正在下载 $progress%", color = colors.ink3, style = MaterialTheme.typography.labelSmall)
        }
        // 手动检查的结果（"已是最新版本"或失败提示）
        s.checkError?.let {
            Text(it, color = colors.ink2, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 6.dp))
        }
        s.error?.let {
            Text(it, color = colors.danger, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 6.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Install is offered once a verified package is on disk (progress 100); otherwise an
            // available update offers the download.
            if (s.downloadProgress == 100 && !s.downloading) {
                Button(onClick = onInstall) { Text("安装") }
            } else if (hasUpdate) {
                Button(onClick = onDownloadInstall, enabled = !s.downloading) {
                    Text(if (s.downloading) "下载中…" else "下载并安装")
                }
            }
            OutlinedButton(onClick = onCheckUpdate, enabled = !s.checking) {
                Text(if (s.checking) "检查中…" else "检查更新")
            }
        }
    }
}
