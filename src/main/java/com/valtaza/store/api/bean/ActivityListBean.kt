/*
 * Mutable data holder for one entry of the list in ActivityResp; every String field is nullable,
 * while the numbers and checkFlag are not.
 */
package com.valtaza.store.api.bean

data class ActivityListBean(
    var id: Int,
    var title: String?,
    var issues: Int,
    var uid: Int,
    var kpi_num: Int,
    var kpi_1: String?,
    var kpi_2: String?,
    var s_num: Int,
    var rev_time: String?,
    var rev_num: Int,
    var num: Int,
    var exp_time: String?,
    var checkFlag: Boolean,
    var prizeratetype: Int
)
