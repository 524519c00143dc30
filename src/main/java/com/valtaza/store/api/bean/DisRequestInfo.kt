/*
 * Carries periodic settings and counts, plus a period list that defaults to null.
 */
package com.valtaza.store.api.bean

data class DisRequestInfo(
    var periodic_type: Int,
    var periodic: Int,
    var date_num: Int,
    var need_num: Int,
    var periodic_date: Int,
    var periodic_times: Int,
    val period_list: List<DisPeriodBean>? = null
)
