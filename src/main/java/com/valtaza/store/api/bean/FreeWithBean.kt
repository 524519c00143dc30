/*
 * Mutable pair of a non-null p_no string and a num count, compared by value.
 */
package com.valtaza.store.api.bean

data class FreeWithBean(
    var p_no: String,
    var num: Int,
    )
