/*
 * Holds a nullable list of log entries plus integer next and limit.
 */
package com.valtaza.store.api.bean

data class BalanceLogBean(
    var list: List<BalanceLogList>?,
    var next: Int,
    var limit: Int,
)
