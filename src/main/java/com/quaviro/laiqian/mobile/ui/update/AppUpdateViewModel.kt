/*
 * Runs the in-app update flow: it checks for a newer version, downloads and verifies the offered
 * package, and hands it to the installer, publishing progress through one state flow. check()
 * fills in offer and decision, which downloadAndInstall() and installDownloaded() read, so both do
 * nothing until a check has produced an offer. The forced and dialogDismissed flags decide whether
 * the update dialog can close, and launchInstall() is where installer results turn into state.
 */
package com.quaviro.laiqian.mobile.ui.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.update.UpdateRepository
import com.quaviro.laiqian.mobile.domain.update.UpdateDecision
import com.quaviro.laiqian.mobile.domain.update.UpdateOffer
import com.quaviro.laiqian.mobile.update.DownloadState
import com.quaviro.laiqian.mobile.update.InstallResult
import com.quaviro.laiqian.mobile.update.UpdateInstaller
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val updateRepository: UpdateRepository,
    private val installer: UpdateInstaller,
    private val tokenStore: TokenStore,
) : ViewModel() {
    private val _state = MutableStateFlow(AppUpdateUiState())
    val state: StateFlow<AppUpdateUiState> = _state.asStateFlow()

    /**
     * Fills in the installed version straight away, so the UI can show it before any check has
     * finished.
     */
    init {
        _state.update {
            it.copy(
                currentVersion = updateRepository.currentVersionName(),
                currentCode = updateRepository.currentVersionCode(),
            )
        }
    }

    /** 静默检查；手动检查传 manual=true 以显示结果提示。 */
    fun check(manual: Boolean = false) {
        // This guard sees only checks that are already past the daily throttle, because checking
        // is set further down inside the coroutine.
        if (_state.value.checking) return
        viewModelScope.launch {
            if (!manual) {
                // If the stored timestamp can't be read, it counts as 0, which means no check has
                // been made yet and the check goes ahead.
                val last = runCatching { tokenStore.lastUpdateCheckAt() }.getOrDefault(0L)
                // Example: a silent check 3 hours after the last one gives 10,800,000 ms, which is
                // below DAY_MS (86,400,000), so it is skipped.
                if (last > 0 && System.currentTimeMillis() - last < DAY_MS) return@launch
            }
            _state.update { it.copy(checking = true, checkError = null) }
            // Any exception from the repository becomes null and is handled the same way as an
            // unreachable server.
            val result = runCatching { updateRepository.check() }.getOrNull()
            if (result == null) {
                _state.update { it.copy(checking = false, checkError = if (manual) "检查失败，请检查网络后重试" else null) }
                return@launch
            }
            // The timestamp is stored only after a result comes back, so a failed silent check is
            // tried again next time.
            runCatching { tokenStore.markUpdateChecked(System.currentTimeMillis()) }
            val hasUpdate = result.decision != UpdateDecision.NONE
            _state.update {
                it.copy(
                    checking = false,
                    currentVersion = result.currentName.ifBlank { it.currentVersion },
                    currentCode = result.currentCode,
                    latestVersion = result.offer?.version,
                    offer = result.offer,
                    decision = result.decision,
                    forced = result.decision == UpdateDecision.FORCED,
                    dialogDismissed = false,
                    checkError = when {
                        // Silent checks never show a message, and a manual check that finds an
                        // update shows the dialog instead of a message.
                        !manual || hasUpdate -> null
                        // reachable tells "already up to date" apart from a server that could not
                        // be reached.
                        result.reachable -> "已是最新版本"
                        else -> "检查失败，请检查网络后重试"
                    },
                )
            }
        }
    }

    fun downloadAndInstall() {
        val offer = _state.value.offer ?: return
        if (_state.value.downloading) return
        // A progress of 100 is set only after Verified, so the package is already verified and is
        // installed without downloading it again.
        if (_state.value.downloadProgress == 100) {
            launchInstall(offer)
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(forced = true, downloading = true, downloadProgress = 0, error = null) }
            installer.download(offer).collect { ds ->
                when (ds) {
                    is DownloadState.Running -> _state.update { it.copy(downloadProgress = ds.progress) }
                    is DownloadState.Verified -> {
                        _state.update { it.copy(downloading = false, downloadProgress = 100) }
                        launchInstall(offer)
                    }
                    is DownloadState.Failed -> _state.update {
                        // Clearing progress to null makes the next call start a fresh download
                        // instead of installing.
                        it.copy(downloading = false, downloadProgress = null, error = ds.message)
                    }
                }
            }
        }
    }

    /** 重试安装已下载的包。 */
    fun installDownloaded() {
        val offer = _state.value.offer ?: return
        launchInstall(offer)
    }

    fun dismissDialog() {
        // forced is true for a FORCED decision and from the start of a download until the install
        // starts, so the dialog cannot be dismissed then.
        if (_state.value.forced) return
        _state.update { it.copy(forced = false, dialogDismissed = true, error = null) }
    }

    /** 收起顶部条幅；不受 forced 限制。 */
    fun dismissBanner() {
        _state.update { it.copy(dialogDismissed = true) }
    }

    fun openInstallPermissionSettings() = installer.openInstallPermissionSettings()

    private fun launchInstall(offer: UpdateOffer) {
        when (val r = installer.install(offer)) {
            InstallResult.Started -> _state.update { it.copy(forced = false, downloadProgress = null, error = null, permissionNeeded = false) }
            // Nothing else changes here, so after the user grants permission, installDownloaded()
            // can retry with the same offer.
            InstallResult.NeedPermission -> _state.update { it.copy(permissionNeeded = true) }
            is InstallResult.Failed -> _state.update { it.copy(error = r.message) }
        }
    }

    private companion object {
        /**
         * One day in milliseconds: 86,400,000.
         */
        const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}
