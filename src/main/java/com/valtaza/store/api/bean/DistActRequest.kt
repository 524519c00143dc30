/*
 * Holds request parameters with defaults: type 0, next 1, no branch_sid, limit 20.
 */
package com.valtaza.store.api.bean

data class DistActRequest(
    val type: Int = 0,
    val next: Int = 1,
    val branch_sid: Int? = null,
    val limit:Int=20
)
