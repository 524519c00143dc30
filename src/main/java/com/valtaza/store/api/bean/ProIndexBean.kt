/*
 * Mutable record of ids, string start and end times, integer status codes, and optional nested
 * lists and totals. Any reference field may be null.
 */
package com.valtaza.store.api.bean

data class ProIndexBean constructor(
    var pro_id: Int,
    var fdealer_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var pro_status: Int,
    var uid: String?,
    var flow_status: Int,
    var flow_id: String?,
    var pur_dis_list: List<PurDisTaskListBean>?,
    var dis_list: List<DisIndexBean>?,
    var total: ShopProTotalBean?
)
