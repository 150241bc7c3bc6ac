/*
 * Reads the nearest provided localLqColors value, or the light palette when no LaiqianTheme
 * encloses the caller.
 */
package com.quaviro.laiqian.mobile.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * 访问当前主题色的入口, 用法:
 *   LqTheme.colors.brand
 *   LqTheme.colors.cardBorder  (语义派生色直接取)
 */
object LqTheme {
    val colors: LqColors
        @Composable @ReadOnlyComposable get() = localLqColors.current
}
