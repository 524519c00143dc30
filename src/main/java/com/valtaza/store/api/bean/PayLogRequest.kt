package com.valtaza.store.api.bean

/**
 * Query for one page of the payment log. Dates are YYYY-MM-DD strings; next selects the page.
 */
data class PayLogRequest(
    var sid: String?,
    var start_time: String?,// YYYY-MM-DD
    var end_time: String?,// YYYY-MM-DD
    var c_uid: String?,// 开单人ID 默认搜索全部 初始值 s0
    var next: Int,// 1
    var type: String?,// 消费类型 默认消费全部 初始值 1
)
