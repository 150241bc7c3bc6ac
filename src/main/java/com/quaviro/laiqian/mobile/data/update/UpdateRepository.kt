/*
 * Builds one update check result from the installed app's version and two remote sources: the
 * API's app-version endpoint and a static manifest file. check() queries both sources separately,
 * and a failure in either becomes null, so one unreachable source never blocks the other.
 * VersionGate.merge turns whatever arrived into an optional offer. VersionGate.decide then grades
 * the installed version code against that offer's latest and minimum supported codes.
 */
package com.quaviro.laiqian.mobile.data.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.domain.update.UpdateDecision
import com.quaviro.laiqian.mobile.domain.update.VersionGate
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UpdateRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: MobileApi,
) {
    /** 当前安装包的 versionCode（与移动端版本策略分级比较用）。 */
    fun currentVersionCode(): Int = versionCodeOf(packageInfo())

    fun currentVersionName(): String = packageInfo().versionName ?: ""

    /** 静态清单地址：发布根拼 /data/mobile.json。 */
    fun staticManifestUrl(): String {
        // Trailing slashes are trimmed so a root ending in "/" does not produce a double slash
        // before data/mobile.json.
        val root = BuildConfig.API_BASE_URL.trimEnd('/')
        return "$root/data/mobile.json"
    }

    suspend fun check(): UpdateCheckResult {
        val current = currentVersionCode()
        val currentName = currentVersionName()

        // Any thrown error becomes null. A response whose code is not 0 is also treated as having
        // no data.
        val app = runCatching {
            val resp = api.appVersion()
            if (resp.code == 0) resp.data else null
        }.getOrNull()

        val manifest = runCatching { api.mobileManifest(staticManifestUrl()) }
            .getOrNull()
        val staticRelease = manifest?.release

        val publicRoot = BuildConfig.API_BASE_URL

        // Both inputs may be null, so merge can return no offer.
        val offer = VersionGate.merge(app, staticRelease, publicRoot)
        // Without an offer the decision falls back to NONE rather than being computed.
        val decision = offer?.let {
            VersionGate.decide(
                current,
                it.versionCode,
                it.minSupportedCode,
            )
        } ?: UpdateDecision.NONE

        // The result counts as reachable if either source answered. A manifest with no release
        // still counts.
        return UpdateCheckResult(
            currentCode = current,
            currentName = currentName,
            offer = offer,
            decision = decision,
            reachable = (app != null) || (manifest != null),
        )
    }

    @Suppress("DEPRECATION")
    private fun packageInfo(): PackageInfo {
        val pm = context.packageManager
        // From API 33 the flags-object overload is used; older devices take the int overload,
        // whose deprecation is suppressed above.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            pm.getPackageInfo(context.packageName, 0)
        }
    }

    /**
     * Only the low 32 bits of the long version code are kept by toInt.
     */
    private fun versionCodeOf(info: PackageInfo): Int =
        PackageInfoCompat.getLongVersionCode(info).toInt()
}
