/*
 * Wraps a nullable MultipleBalanceLogList list with integer next and limit values.
 */
package com.valtaza.store.api.bean

data class MultipleBalanceLogBean(
        var list:List<MultipleBalanceLogList>?,
        var next :Int,
        var limit :Int
)
