package com.valtaza.store.api.bean

import java.util.Date

/**
 * 交易记录请求参数
 *
 * @param next 起始id
 * @param start_time 开始时间
 * @param end_time 结束时间
 * @param status 交易记录类型
 * @param source 记录来源
 * @param branch_sid 业务用户ID
 *
 */
data class RecLogsRequestParameter(
    var next:Int = 0,
    var start_time: Date? = null,
    var end_time: Date? = null,
    var status: Int? = null,
    var source: Int? = null,
    var branch_sid:Int? = null,
)
