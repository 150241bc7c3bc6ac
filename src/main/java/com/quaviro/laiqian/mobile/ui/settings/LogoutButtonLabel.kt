/*
 * Draws the fixed logout label in the theme's danger color; LogoutButtonItem uses it as its button
 * content.
 */
package com.quaviro.laiqian.mobile.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.theme.LqColors

internal class LogoutButtonLabel(
    private val colors: LqColors,
) {
    @Composable
    operator fun invoke() {
        Text("退出登录", color = colors.danger)
    }
}
