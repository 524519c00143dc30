/*
 * Holds mutable paging and filter values; only next must be supplied, limit defaults to 10 and
 * status to 0.
 */
package com.valtaza.store.api.bean

data class TKRecordReq(
    var arg: Int? = null,
    var status: Int = 0,
    var start_time: String? = null,
    var end_time: String? = null,
    var check_uid: Int? = null,
    var apply_uid: Int? = null,
    var next: Int,
    var limit: Int = 10,
    var branch_sid :Int? = null
)
