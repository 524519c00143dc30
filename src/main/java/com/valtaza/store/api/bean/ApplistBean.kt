/*
 * Mutable data holder for one entry: id, contact strings and integer fields.
 */
package com.valtaza.store.api.bean

data class ApplistBean(
    var uid: Int,
    var name: String?,
    var contact: String?,
    var mobile: String?,
    var address: String?,
    var condition: Int,
    var distance: Int,
    var is_def: Int
)
