/*
 * Same fields as ForAppRequest plus a non-null type_id, but a separate class, not a subtype.
 */
package com.valtaza.store.api.bean

data class ForAppRequestEx(
    var num: Int,
    var a_uid: String?,
    var jxs: String?,
    var jxsdh: String?,
    var remind: String?,
    var type: String,
    var type_id: Int)
