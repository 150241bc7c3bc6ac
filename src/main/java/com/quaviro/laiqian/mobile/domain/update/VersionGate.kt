/*
 * Decides whether an update is offered or required, and builds one update offer from a service
 * response and a static manifest. merge drops incomplete sources, converts each remaining one to
 * UpdateOffer, picks the higher versionCode and takes the larger minimum. decide compares an
 * installed code with a latest code and a minimum code.
 */
package com.quaviro.laiqian.mobile.domain.update

import com.quaviro.laiqian.mobile.data.remote.dto.AppVersionInfo
import com.quaviro.laiqian.mobile.data.remote.dto.MobileRelease

object VersionGate {
    fun decide(
        currentCode: Int,
        latestCode: Int,
        minSupportedCode: Int,
    ): UpdateDecision = when {
        // This check runs first, so a build at or above latest is never FORCED, even if it is
        // below the minimum.
        latestCode <= 0 || latestCode <= currentCode -> UpdateDecision.NONE
        // For example, current 5, latest 8 and min 6 give FORCED, while min 5 gives OPTIONAL.
        currentCode < minSupportedCode -> UpdateDecision.FORCED
        else -> UpdateDecision.OPTIONAL
    }

    /**
     * 合并两个来源的更新包：
     *  - service：来自更新服务；
     *  - static：来自静态清单。
     * 取 versionCode 更大者（严格大于才换源，平局优先 service）；
     * minSupportedCode 取两者最大。
     *  - static 的相对 file 按 baseUrl 解析成绝对 URL。
     */
    fun merge(
        api: AppVersionInfo?,
        release: MobileRelease?,
        baseUrl: String,
    ): UpdateOffer? {
        // A source missing its code, size, hash or URL is dropped entirely, and hashes are
        // lowercased.
        val apiOffer = api
            ?.takeIf { it.versionCode > 0 && it.size > 0 && it.sha256.isNotBlank() && it.downloadUrl.isNotBlank() }
            ?.let {
                UpdateOffer(
                    it.version,
                    it.versionCode,
                    it.minSupportedCode,
                    it.downloadUrl,
                    it.size,
                    it.sha256.lowercase(),
                    it.notes,
                    it.publishedAt,
                    "service",
                )
            }
        val releaseOffer = release
            ?.takeIf { it.versionCode > 0 && it.size > 0 && it.sha256.isNotBlank() && it.file.isNotBlank() }
            ?.let {
                UpdateOffer(
                    it.version,
                    it.versionCode,
                    it.minSupportedCode,
                    resolveDownloadUrl(baseUrl, it.file),
                    it.size,
                    it.sha256.lowercase(),
                    it.notes,
                    it.date,
                    "static",
                )
            }
        val chosen = when {
            apiOffer == null -> releaseOffer
            releaseOffer == null -> apiOffer
            releaseOffer.versionCode > apiOffer.versionCode -> releaseOffer
            else -> apiOffer // 平局优先 service
        }
        // The minimum is drawn from both sources, so the lower-version source can still raise it;
        // an absent source counts as 0.
        return chosen?.copy(minSupportedCode = maxOf(apiOffer?.minSupportedCode ?: 0, releaseOffer?.minSupportedCode ?: 0))
    }

    /** 相对 file → 绝对 URL（绝对值原样返回）。 */
    fun resolveDownloadUrl(
        baseUrl: String,
        file: String,
    ): String = if (file.startsWith("http://") || file.startsWith("https://")) {
        // Trimming leaves exactly one slash on each side of "download", whatever slashes the base
        // and file carry.
        file
    } else {
        "${baseUrl.trimEnd('/')}/download/${file.trimStart('/')}"
    }
}
