/*
 * Describes one balance change: amounts as strings, status codes, titles, time, error text and
 * tasks.
 */
package com.valtaza.store.api.bean

data class BalanceLogList(
    var change: String?,
    var after: String?,
    var status: Int,
    var ext_type: Int,
    var create_time: String?,
    var subtitle: String?,
    var title: String?,
    var w_status: Int,
    var err_code_des: String?,
    var task: List<TaskBean>?
)
