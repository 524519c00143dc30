/*
 * Data class of request values: a nullable Date range, the required Ints next and status, and
 * nullable filters, of which only branch_sid has a default (null).
 */
package com.valtaza.store.api.bean

import java.util.Date

data class PackLogRequest (
    var start_time: Date?,
    var end_time: Date?,
    var next: Int,
    var status: Int,
    var is_pay: Int?,
    var pay_type: Int?,
    var filter: Int?,
    var order_mark: Int?,
    var branch_sid: Int? = null,
)
