/*
 * Log query filter where every field is optional; filters default to null and next to 0.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class LogsRequestParameter2631(
    val start_time: Date? = null,
    val end_time: Date? = null,
    val act_type: Int? = null,
    val source: Int? = null,
    val next: Int = 0,
)
