package com.valtaza.store.api.bean

import java.util.Date

/**
 * 请求参数
 */
data class HelpLogsRequestParameter(
    var next: Int = 0,
    var start_time: Date? = null,
    var end_time: Date? = null
)
