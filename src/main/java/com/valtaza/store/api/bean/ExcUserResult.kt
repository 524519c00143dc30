/*
 * Per-user counts and two strings, all nullable and null by default.
 */
package com.valtaza.store.api.bean

data class ExcUserResult(
    val id: Int? = null,
    val uid: Int? = null,
    val dh_num: Int? = null,
    val exp_num: Int? = null,
    val use_dh_num: Int? = null,
    val exc_num: Int? = null,
    val act_label: String? = null,
    val exp_time: String? = null
)
