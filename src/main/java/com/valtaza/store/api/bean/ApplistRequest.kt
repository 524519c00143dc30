/*
 * Groups a keyword string, an integer type and an a_uid string.
 */
package com.valtaza.store.api.bean

data class ApplistRequest(
    var keyword: String,
    var type: Int,
    var a_uid: String
)
