package com.quaviro.laiqian.mobile.ui.theme

import androidx.compose.ui.graphics.Color

// ==== Light Mode 基色 ====
val BrandPrimary = Color(0xFFE8590C)      // 主品牌色
val BrandDeep    = Color(0xFFC2410C)      // 渐变深色端
val Gold         = Color(0xFFD9A21B)
/**
 * The light scheme uses this for both primaryContainer and secondaryContainer.
 */
val BrandSoft    = Color(0xFFFFF1E6)

val BgLight      = Color(0xFFF7F2EC)      // bg
val PanelLight   = Color(0xFFFFFFFF)      // panel/card
val LineLight    = Color(0xFFEFE4D8)
val InkLight     = Color(0xFF211A14)      // ink
val Ink2Light    = Color(0xFF7A6A5C)      // ink2
val Ink3Light    = Color(0xFFA99C90)      // ink3

// ==== Dark Mode 基色 ====
val BrandPrimaryDark = Color(0xFFFF7A2F)
/**
 * Holds the same literal as BrandPrimary instead of referencing it, so changing one leaves the
 * other unchanged.
 */
val BrandDeepDark    = Color(0xFFE8590C)  // 同 Light 的 BrandPrimary
val GoldDark         = Color(0xFFF0BC3A)
val BrandSoftDark    = Color(0xFF3A2418)

val BgDark           = Color(0xFF14110E)
val PanelDark        = Color(0xFF1F1A15)
val LineDark         = Color(0xFF31281F)
val InkDark          = Color(0xFFF5EDE4)
val Ink2Dark         = Color(0xFFB9AA9B)
val Ink3Dark         = Color(0xFF8C7E71)

// ==== secondary ====
val BrandSecondary   = Color(0xFF2F9E44)

// ==== 涨跌色 (数据看板 + 数字着色用) ====
val UpRed      = Color(0xFFE03131) // up / profit
/**
 * Same value as DangerRedDark, so in dark mode an up figure and a danger state show the same
 * color.
 */
val UpRedDark  = Color(0xFFFF6B6B) // Dark 下 up 改这个
val DownGreen  = Color(0xFF2F9E44) // down / loss (同 BrandSecondary)
val DownGreenDark = Color(0xFF51CF66) // Dark 下 down 改这个

val WarnAmber     = Color(0xFFD97706) // warn (Light)
val WarnAmberDark = Color(0xFFF59F00) // warn (Dark)

val DangerRed     = Color(0xFFD92D20) // danger (Light)
val DangerRedDark = Color(0xFFFF6B6B) // danger (Dark, 同 UpRedDark)
