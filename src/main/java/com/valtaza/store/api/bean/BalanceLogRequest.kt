/*
 * Data holder that pairs a java.util.Date start_time and end_time with Int type, c_uid and next,
 * and a nullable source.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class BalanceLogRequest(
    var start_time: Date,
    var end_time: Date,
    var type: Int,
    var c_uid: Int,
    var next: Int,
    var source: String?,
)
