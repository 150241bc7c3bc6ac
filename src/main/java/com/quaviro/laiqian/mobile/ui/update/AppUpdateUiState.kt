package com.quaviro.laiqian.mobile.ui.update

import com.quaviro.laiqian.mobile.domain.update.UpdateDecision
import com.quaviro.laiqian.mobile.domain.update.UpdateOffer

/** 应用更新的界面状态：检查、下载、安装共用一份，由 [AppUpdateViewModel] 维护。 */
data class AppUpdateUiState(
    val currentVersion: String = "",
    val currentCode: Int = 0,
    val checking: Boolean = false,
    /** 手动检查的结果提示（含"已是最新版本"）；静默检查始终为 null。 */
    val checkError: String? = null,
    val latestVersion: String? = null,
    val offer: UpdateOffer? = null,
    val decision: UpdateDecision = UpdateDecision.NONE,
    /** 弹窗不可关闭：强制更新，或下载开始到安装启动之间。 */
    val forced: Boolean = false,
    /** 弹窗与顶部条幅共用的"已收起"标记，每次检查出结果后复位。 */
    val dialogDismissed: Boolean = false,
    val downloading: Boolean = false,
    /** 0~100；100 表示安装包已下载并校验通过，null 表示尚未下载。 */
    val downloadProgress: Int? = null,
    /** 下载或安装失败的提示。 */
    val error: String? = null,
    /** 需要先在系统设置里允许"安装未知应用"。 */
    val permissionNeeded: Boolean = false,
) {
    /** 有更新且未收起时弹窗；forced 时始终弹窗。 */
    val showDialog: Boolean
        get() = forced || (decision != UpdateDecision.NONE && !dialogDismissed)

    /** 可选更新且未收起时显示顶部条幅。 */
    val showBanner: Boolean
        get() = decision == UpdateDecision.OPTIONAL && !dialogDismissed
}
