/*
 * Mutable data holder for a nullable a_uid plus next, limit, is_shelf, keyword and show values.
 */
package com.valtaza.store.ui.store.bean

data class StoreDetailNewRequest(
    var a_uid: String?,
    var next: Int,
    var limit: Int,
    var is_shelf: Int,
    var keyword: String?,
    var show: Int
)
