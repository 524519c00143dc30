/*
 * Log query filter where only type is required; the other filters default to null and next to 0.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class LogsRequestParameter(
    var type: Int,
    var start_time: Date? = null,
    var end_time: Date? = null,
    var source: Int? = null,
    var next: Int = 0,
    val branch_sid: Int? = null
)
