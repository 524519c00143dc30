/*
 * Mutable data holder for one nullable check_no string, compared by value.
 */
package com.valtaza.store.api.bean

data class ForAppBean(
    var check_no: String?
    )
