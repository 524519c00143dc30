/*
 * Holds one record's values as an immutable data class with no logic of its own.
 */
package com.valtaza.store.api.bean

/**
 * Every property is nullable and defaults to null, so Exc() with no arguments is valid and any
 * field left unset stays null.
 */
data class Exc(
    val id: Int? = null,
    val uid: Int? = null,
    val sid: Int? = null,
    val unique_no: String? =null,
    val change: Int? = null,
    val before: Int? = null,
    val after: Int? = null,
    val act_uid: Int? = null,
    val act_name: String? =null,
    val source: Int? = null,
    val exc_num: Int? = null,
    val exp_time: String? =null,
    val ext_record: String?=null,
    val create_time: String? =null,
    val title_name: String? =null,
)
