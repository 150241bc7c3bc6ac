package com.quaviro.laiqian.mobile.domain.format

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatTest {
    private val sun = LocalDate.parse("2024-06-09") // a Sunday

    @Test
    fun periodRangeResolvesEachPeriod() {
        fun r(p: Period, day: LocalDate = sun, from: String? = null, to: String? = null) = PeriodRange.resolve(p, day, from, to)
        assertEquals("2024-06-09" to "2024-06-09", r(Period.TODAY))
        assertEquals("2024-05-31" to "2024-05-31", r(Period.YESTERDAY, LocalDate.parse("2024-06-01")))
        assertEquals("2024-06-03" to "2024-06-09", r(Period.WEEK)) // the week starts on Monday
        assertEquals("2024-06-03" to "2024-06-03", r(Period.WEEK, LocalDate.parse("2024-06-03")))
        assertEquals("2024-06-01" to "2024-06-09", r(Period.MONTH))
        assertEquals("2024-06-02" to "2024-06-05", r(Period.CUSTOM, from = "2024-06-02", to = "2024-06-05"))
        assertEquals("2024-06-09" to "2024-06-05", r(Period.CUSTOM, to = "2024-06-05"))
        assertEquals("2024-06-02" to "2024-06-09", r(Period.CUSTOM, from = "2024-06-02"))
        assertEquals(sun, PeriodRange.endFor(null, sun))
        assertEquals(sun, PeriodRange.endFor(" ", sun))
        assertEquals(LocalDate.parse("2024-06-05"), PeriodRange.endFor("2024-06-05", sun))
    }

    @Test
    fun moneyAndRatios() {
        assertEquals(listOf("0.00", "0.05", "1.20", "123.45", "-0.05", "-123.45"),
            listOf(0L, 5, 120, 12345, -5, -12345).map(Money::formatFen))
        assertEquals(50.0, Ratio.changePercent(150, 100), 1e-9)
        assertEquals(-75.0, Ratio.changePercent(50, 200), 1e-9)
        assertEquals(-200.0, Ratio.changePercent(-100, 100), 1e-9)
        assertEquals(0.0, Ratio.changePercent(500, 0), 0.0) // no previous figure: no change shown
        assertEquals(12.5, Ratio.share(25, 200), 1e-9)
        assertEquals(0.0, Ratio.share(25, 0), 0.0)
        assertEquals(0.0, Ratio.share(25, -10), 0.0)
    }
}
