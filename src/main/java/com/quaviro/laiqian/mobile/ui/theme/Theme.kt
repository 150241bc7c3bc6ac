/*
 * Builds two fixed Material 3 color schemes from the base colors and wraps content in both the
 * custom palette and MaterialTheme, choosing light or dark from one flag. Components can then read
 * LqTheme.colors for business colors and MaterialTheme.colorScheme for standard slots. The two
 * stay matched because the same flag selects both.
 */
package com.quaviro.laiqian.mobile.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * LAIQIAN MaterialTheme — 把 Color.kt 的基色接到 M3 ColorScheme
 *
 * 映射策略:
 *   primary / onPrimary     ← brand
 *   primaryContainer        ← brandSoft
 *   secondary               ← gold
 *   background / onBackground ← bg / ink
 *   surface / onSurface / surfaceVariant ← panel / ink / panel
 *   outline / outlineVariant ← line
 *   error / onError ← danger
 *   surfaceContainer ← bg (Light) / panel (Dark)
 *   其余槽位用 M3 默认值
 */
private val LightColors = lightColorScheme(
    primary              = BrandPrimary,
    onPrimary            = PanelLight,
    primaryContainer     = BrandSoft,
    onPrimaryContainer   = BrandDeep,
    secondary            = Gold,
    onSecondary          = PanelLight,
    secondaryContainer   = BrandSoft,
    onSecondaryContainer = BrandDeep,
    background           = BgLight,
    onBackground         = InkLight,
    surface              = PanelLight,
    onSurface            = InkLight,
    surfaceVariant       = PanelLight,
    onSurfaceVariant     = Ink2Light,
    outline              = LineLight,
    outlineVariant       = LineLight,
    error                = DangerRed,
    onError              = PanelLight,
    surfaceContainer     = BgLight,
)

/**
 * Dark on-colors use BgDark rather than white, so text on the bright orange or gold fills stays
 * dark. surfaceContainer takes PanelDark here, unlike the light scheme's BgLight.
 */
private val DarkColors = darkColorScheme(
    primary              = BrandPrimaryDark,
    onPrimary            = BgDark,             // 深底暖色上的按钮文字
    primaryContainer     = BrandSoftDark,
    onPrimaryContainer   = GoldDark,
    secondary            = GoldDark,
    onSecondary          = BgDark,
    secondaryContainer   = BrandSoftDark,
    onSecondaryContainer = GoldDark,
    background           = BgDark,
    onBackground         = InkDark,
    surface              = PanelDark,
    onSurface            = InkDark,
    surfaceVariant       = PanelDark,
    onSurfaceVariant     = Ink2Dark,
    outline              = LineDark,
    outlineVariant       = LineDark,
    error                = DangerRedDark,
    onError              = BgDark,
    surfaceContainer     = PanelDark,
)

/**
 * LAIQIAN 统一主题入口。
 *
 * 用 CompositionLocalProvider 挂上 localLqColors (组件读业务语义色),
 * 内层再套 MaterialTheme。
 */
@Composable
fun LaiqianTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The flag defaults to the system setting; passing true forces the dark sets for both the
    // custom and the Material palettes.
    val colors = if (darkTheme) darkLqColors else lightLqColors
    // staticCompositionLocalOf recomposes the whole provided subtree when the value changes, which
    // suits a palette that only changes on a theme switch.
    CompositionLocalProvider(
        localLqColors provides colors,
    ) {
        // MaterialTheme is nested inside the provider, so content reads both localLqColors and the
        // matching Material scheme, typography and shapes.
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColors,
            typography = lqTypography,
            shapes = lqShapes,
            content = content,
        )
    }
}
