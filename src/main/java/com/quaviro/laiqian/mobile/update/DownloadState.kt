/*
 * Sealed states for a download: an integer progress, a resulting file, or a failure message.
 */
package com.quaviro.laiqian.mobile.update

import java.io.File

sealed interface DownloadState {
    data class Running(val progress: Int) : DownloadState
    data class Verified(val file: File) : DownloadState
    data class Failed(val message: String) : DownloadState
}
