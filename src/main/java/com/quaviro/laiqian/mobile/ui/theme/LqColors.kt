package com.quaviro.laiqian.mobile.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 业务语义色 + 品牌/界面扩展色。
 */
data class LqColors(
    // 品牌 ★
    val brand: Color,             // 主操作 / CTA / 高亮
    val brandDeep: Color,         // 渐变深色端
    val gold: Color,              // 收款成功 / VIP 徽章
    val brandSoft: Color,         // 选中态卡片 bg / 通知条 bg

    // 界面 ★
    val bg: Color,                // 页面底
    val panel: Color,             // 卡面 / 显示屏 / 弹窗
    val line: Color,              // 分割线 / 边框
    val ink: Color,               // 主文本
    val ink2: Color,              // 次文本
    val ink3: Color,              // 三级文本 / 占位符 / icon 默认态

    // 业务语义 ★
    val up: Color,                // 收入 / 增长 / 正反馈
    val down: Color,              // 支出 / 亏损专用
    val warn: Color,              // 警告
    val danger: Color,            // 错误 / 拒绝
) {
    /**
     * Hero 背景渐变: brandDeep → brand → 金橙。
     */
    val heroBrush: Brush
        get() = Brush.linearGradient(listOf(brandDeep, brand, Color(0xFFE8A33D)))

    /**
     * 普通卡片的默认边框色 — 等于 [line]。
     */
    val cardBorder: Color get() = line
}

/** 浅色模式语义色，取自 Color.kt 的 Light 基色。 */
val lightLqColors = LqColors(
    brand = BrandPrimary,
    brandDeep = BrandDeep,
    gold = Gold,
    brandSoft = BrandSoft,
    bg = BgLight,
    panel = PanelLight,
    line = LineLight,
    ink = InkLight,
    ink2 = Ink2Light,
    ink3 = Ink3Light,
    up = UpRed,
    down = DownGreen,
    warn = WarnAmber,
    danger = DangerRed,
)

/** 深色模式语义色，取自 Color.kt 的 Dark 基色。 */
val darkLqColors = LqColors(
    brand = BrandPrimaryDark,
    brandDeep = BrandDeepDark,
    gold = GoldDark,
    brandSoft = BrandSoftDark,
    bg = BgDark,
    panel = PanelDark,
    line = LineDark,
    ink = InkDark,
    ink2 = Ink2Dark,
    ink3 = Ink3Dark,
    up = UpRedDark,
    down = DownGreenDark,
    warn = WarnAmberDark,
    danger = DangerRedDark,
)

/**
 * LaiqianTheme 提供的当前语义色；未套主题时 (如预览) 取浅色。
 */
val localLqColors = staticCompositionLocalOf { lightLqColors }
