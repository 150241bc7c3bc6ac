/*
 * Defines the three bottom tabs, each with the title shown in the navigation bar and top bar.
 */
package com.quaviro.laiqian.mobile

internal enum class HomeTab(val title: String) {
    LEDGER("看帐"),
    ANALYSIS("经营分析"),
    PROFILE("我的"),
}
