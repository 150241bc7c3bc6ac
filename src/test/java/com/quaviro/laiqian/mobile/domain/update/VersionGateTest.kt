package com.quaviro.laiqian.mobile.domain.update

import com.quaviro.laiqian.mobile.data.remote.dto.AppVersionInfo
import com.quaviro.laiqian.mobile.data.remote.dto.MobileRelease
import com.quaviro.laiqian.mobile.domain.update.UpdateDecision.FORCED
import com.quaviro.laiqian.mobile.domain.update.UpdateDecision.NONE
import com.quaviro.laiqian.mobile.domain.update.UpdateDecision.OPTIONAL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VersionGateTest {
    private fun service(code: Int, min: Int = 0, url: String = "https://cdn/s.apk", sha: String = "AB") =
        AppVersionInfo("s$code", code, min, url, 10, sha)

    private fun static(code: Int, min: Int = 0, file: String = "r.apk", size: Long = 10) =
        MobileRelease("r$code", code, min, file = file, size = size, sha256 = "cd")

    private fun UpdateOffer?.brief() = this?.let { listOf(version, minSupportedCode, downloadUrl, sha256) }

    @Test
    fun decide() {
        // Installed code 5; nothing newer is never forced, however high minSupportedCode is.
        assertEquals(
            listOf(NONE, NONE, NONE, OPTIONAL, FORCED),
            listOf(5 to 9, 4 to 0, 0 to 9, 6 to 5, 6 to 6).map { (latest, min) -> VersionGate.decide(5, latest, min) },
        )
    }

    @Test
    fun mergeDropsInvalidPrefersHigherThenServiceAndTakesLargerMin() {
        assertNull(VersionGate.merge(service(0), static(6, size = 0), "http://b/"))
        assertNull(VersionGate.merge(service(7, sha = " "), static(6, file = ""), "http://b/"))
        assertEquals(listOf("r6", 0, "http://b/download/r.apk", "cd"), VersionGate.merge(service(7, url = ""), static(6), "http://b/").brief())
        assertEquals(listOf("s6", 4, "https://cdn/s.apk", "ab"), VersionGate.merge(service(6, 2), static(6, 4), "http://b").brief())
        assertEquals(listOf("r7", 5, "http://b/download/r.apk", "cd"), VersionGate.merge(service(6, 5), static(7, 1), "http://b").brief())
        assertEquals(listOf("s7", 3, "https://cdn/s.apk", "ab"), VersionGate.merge(service(7), static(6, 3), "http://b").brief())
    }
}
