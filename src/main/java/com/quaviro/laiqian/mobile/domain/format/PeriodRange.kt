/*
 * Turns a reporting period into inclusive start and end ISO date strings, all relative to the
 * supplied today; endFor separately parses an end string back into a date.
 */
package com.quaviro.laiqian.mobile.domain.format

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * 周期 → 本地 [start,end] 解析。
 * 周为"本周（周一起自然周）"。
 * CUSTOM：按用户选的起止返回（为空的一端取今日）。
 */
object PeriodRange {
    fun resolve(
        period: Period,
        today: LocalDate,
        customFrom: String?,
        customTo: String?,
    ): Pair<String, String> = when (period) {
        Period.TODAY -> today.toString() to today.toString()
        Period.YESTERDAY -> today.minusDays(1).toString().let { it to it }
        // Weeks start on Monday, so on a Sunday this goes back six days and never forward.
        Period.WEEK -> today.with(DayOfWeek.MONDAY).toString() to today.toString()
        Period.MONTH -> today.withDayOfMonth(1).toString() to today.toString()
        // Only null falls back to today; a blank string is passed through unchanged, unlike in
        // endFor.
        Period.CUSTOM -> (customFrom ?: today.toString()) to (customTo ?: today.toString())
    }

    /** 结束日：非空白则解析，否则为今日。 */
    fun endFor(
        end: String?,
        today: LocalDate,
    ): LocalDate = end?.takeIf { it.isNotBlank() }?.let(LocalDate::parse) ?: today
}
