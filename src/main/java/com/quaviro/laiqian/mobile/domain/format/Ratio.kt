/*
 * Percentage helpers that return 0.0 instead of dividing by zero.
 */
package com.quaviro.laiqian.mobile.domain.format

/** 比率/环比（百分比）。 */
object Ratio {
    /**
     * For example, current 150 against previous 100 gives 50.0.
     */
    fun changePercent(
        current: Long,
        previous: Long,
    ): Double = if (previous == 0L) 0.0 else (current - previous).toDouble() / previous * 100.0

    fun share(
        part: Long,
        total: Long,
    ): Double = if (total <= 0L) 0.0 else part.toDouble() / total * 100.0
}
