/*
 * Draws a fixed exit label as plain text tinted with the theme's danger color.
 */
package com.quaviro.laiqian.mobile.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.theme.LqColors

internal class ExitTextButtonLabel(
    private val colors: LqColors,
) {
    @Composable
    operator fun invoke() {
        Text("退出", color = colors.danger)
    }
}
