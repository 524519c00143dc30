/*
 * Holds a nullable order_no; branch_sid defaults to null when omitted.
 */
package com.valtaza.store.api.bean

data class hxDetailsReq(
    var order_no: String?,
    var branch_sid: Int? = null,
)
