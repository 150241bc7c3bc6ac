package com.quaviro.laiqian.mobile.update

/**
 * Outcome of handing the downloaded package to the system installer.
 */
sealed interface InstallResult {
    data object Started : InstallResult
    /** 系统未允许本应用"安装未知应用"，需先打开设置页授权。 */
    data object NeedPermission : InstallResult
    data class Failed(val message: String) : InstallResult
}
