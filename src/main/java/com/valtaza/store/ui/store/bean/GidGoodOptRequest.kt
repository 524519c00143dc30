/*
 * Pairs a gid string with a nullable b_uid, and data class equality compares both.
 */
package com.valtaza.store.ui.store.bean

data class GidGoodOptRequest(
    var gid: String,
    var b_uid: Int?
)
