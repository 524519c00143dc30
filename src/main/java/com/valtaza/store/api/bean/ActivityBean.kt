/*
 * Mutable data holder with nullable start and end time strings and integer fields.
 */
package com.valtaza.store.api.bean

/**
 * arg and branch_sid default to null, so callers may leave them out.
 */
data class ActivityBean(
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var arg: Int? = null,
    var branch_sid: Int? = null
)
