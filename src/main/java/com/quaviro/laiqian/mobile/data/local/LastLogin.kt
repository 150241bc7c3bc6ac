/*
 * Immutable value pairing a storeCode with an empNo, compared by content.
 */
package com.quaviro.laiqian.mobile.data.local

data class LastLogin(
    val storeCode: String,
    val empNo: String,
)
