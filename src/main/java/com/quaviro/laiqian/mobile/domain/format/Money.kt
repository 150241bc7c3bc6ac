/*
 * Formats a signed fen amount as yuan with two decimals, so -105 becomes "-1.05".
 */
package com.quaviro.laiqian.mobile.domain.format

/** 金额显示（分→元）。 */
object Money {
    fun formatFen(fen: Long): String {
        val sign = if (fen < 0) "-" else ""
        val abs = if (fen < 0) -fen else fen
        return sign + (abs / 100) + "." + (abs % 100).toString().padStart(2, '0')
    }
}
