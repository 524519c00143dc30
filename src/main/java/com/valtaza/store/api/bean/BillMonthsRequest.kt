/*
 * Pairs a nullable next with a required few; branch_sid defaults to null.
 */
package com.valtaza.store.api.bean

data class BillMonthsRequest(
    var next: String?,
    var few: Int,
    var branch_sid: Int? = null
)
