package com.valtaza.store.api.bean

import java.util.Date

/**
 * 助力详情
 */
data class HelpOgRequest(
    var start_time: Date?,
    var end_time: Date?,
    var next: Int,
    var limit: Int,
    var source: String? = null
)
