/*
 * Holds the filters and paging for an exchange-log query; the three status fields must be given,
 * while times and ids may stay null.
 */
package com.valtaza.store.api.bean

/**
 * Paging starts with next at 0 and asks for 10 entries unless changed.
 */
data class ExcLogRequestParameter(
//    1：可提货；0：待确认；已拒绝-1；不传默认返回全部
    var check_status: Int,
//        是否拥有该期刊的兑换码：1是；非1否
    var type: Int,
//    exp_status:  是否超过兑换期限：0否；1是
    var exp_status: Int,
//    	开始时间
    var start_time: String? = null,
//        结束时间
    var end_time: String? = null,
    var next: Int = 0,
    var limit: Int = 10,
    var exc_arg: Int? = null,
    var branch_sid: Int? = null
)
