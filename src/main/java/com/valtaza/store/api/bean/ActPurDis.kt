/*
 * Holds four optional counts, each defaulting to null when not supplied.
 */
package com.valtaza.store.api.bean

data class ActPurDis(
    val need_num: Int? = null,
    val completed_num: Int? = null,
    val not_completed_num: Int? = null,
    val awarded_num: Int? = null
)
