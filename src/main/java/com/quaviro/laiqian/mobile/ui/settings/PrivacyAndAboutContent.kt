/*
 * Lays out two tappable link rows that open web pages through openUrl with the given context,
 * followed by two fixed read-only info rows.
 */
package com.quaviro.laiqian.mobile.ui.settings

import android.content.Context

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.login.openUrl
import com.quaviro.laiqian.mobile.ui.theme.LqColors

internal class PrivacyAndAboutContent(
    private val context: Context,
    private val colors: LqColors,
) {
    @Composable
    operator fun invoke() {
        LinkRow("隐私政策") { openUrl(context, "https://app.example/privacy.html") }
        // Dividers use the theme line color at 70% opacity, and no divider sits between the two
        // info rows.
        HorizontalDivider(color = colors.line.copy(alpha = 0.7f))
        LinkRow("官方网站") { openUrl(context, "https://app.example/") }
        HorizontalDivider(color = colors.line.copy(alpha = 0.7f))
        SettingRow("应用名称", "老板来钱")
        SettingRow("开发方", "示例开发者")
    }
}
