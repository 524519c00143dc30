/*
 * Mutable data holder with Int type and next, a nullable source, and a branch_sid that defaults to
 * null when omitted.
 */
package com.valtaza.store.api.bean

data class BalanceLogNowRequest(
    var type: Int,
    var next: Int,
    var source: String?,
    var branch_sid: Int? = null,
)
