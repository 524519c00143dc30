/*
 * Data holder whose start_time and end_time are plain Strings, not Dates. c_uid and source may be
 * null, and branch_sid defaults to null when omitted.
 */
package com.valtaza.store.api.bean

data class BalanceRequest(
    var start_time: String,
    var end_time: String,
    var type: Int,
    var c_uid: Int?,
    var next: Int,
    var source: String?,
    var branch_sid: Int? = null
)
