/*
 * Mutable request values; only num and type are non-null, the other four strings accept null.
 */
package com.valtaza.store.api.bean

data class ForAppRequest(
    var num: Int,
    var a_uid: String?,
    var jxs: String?,
    var jxsdh: String?,
    var remind: String?,
    var type: String)
