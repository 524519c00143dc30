/*
 * Pairs a nullable MultipleBalanceLogBean payload with a nullable String code.
 */
package com.valtaza.store.api.bean

data class MultipleProfitBean(
        var data:MultipleBalanceLogBean?,
        var code:String?
)
