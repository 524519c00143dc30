/*
 * Holds a nullable MultipleBalanceLogBean payload together with a nullable code string.
 */
package com.valtaza.store.api.bean

data class ProfitBean(
    var `data`: MultipleBalanceLogBean?,
    var code: String?
)
