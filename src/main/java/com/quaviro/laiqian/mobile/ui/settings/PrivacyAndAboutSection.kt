/*
 * Wraps the privacy-and-about rows in a titled SectionCard. Its context and colors pass straight
 * through to PrivacyAndAboutContent, which is built and invoked inside the card's content slot.
 */
package com.quaviro.laiqian.mobile.ui.settings

import android.content.Context

import androidx.compose.runtime.Composable

import com.quaviro.laiqian.mobile.ui.components.SectionCard
import com.quaviro.laiqian.mobile.ui.theme.LqColors

internal class PrivacyAndAboutSection(
    private val context: Context,
    private val colors: LqColors,
) {
    @Composable
    operator fun invoke() {
        SectionCard(
            title = "隐私与关于",
            content = {
                PrivacyAndAboutContent(
                    context = context,
                    colors = colors,
                )()
            },
        )
    }
}
