/*
 * Holds three nullable counts, where completed_num cannot be reassigned after construction.
 */
package com.valtaza.store.api.bean

data class PurBean(
    var need_num: Int?,
    var not_completed_num: Int?,
    val completed_num: Int?
)
