/*
 * Wraps version and update content in a titled SectionCard with a hint line. It holds no state of
 * its own. The update state, the colors and three callbacks go unchanged to VersionSectionContent,
 * which decides what to show. The callbacks are for installing, downloading then installing, and
 * checking for updates.
 */
package com.quaviro.laiqian.mobile.ui.settings

import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.theme.LqColors
import com.quaviro.laiqian.mobile.ui.update.AppUpdateUiState

internal class VersionSectionItem(
    private val updateState: AppUpdateUiState,
    private val colors: LqColors,
    private val onInstall: () -> Unit,
    private val onDownloadInstall: () -> Unit,
    private val onCheckUpdate: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        SectionCard(
            title = "版本与更新",
            hint = "升级不影响登录",
            content = {
                VersionSectionContent(
                    updateState = updateState,
                    colors = colors,
                    onInstall = onInstall,
                    onDownloadInstall = onDownloadInstall,
                    onCheckUpdate = onCheckUpdate,
                )()
            },
        )
    }
}
