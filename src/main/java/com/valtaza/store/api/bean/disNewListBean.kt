/*
 * Holds one list row; only dis_id and the two counts are non-null Ints.
 */
package com.valtaza.store.api.bean

data class disNewListBean(
    var dis_id: Int,
    var pur_id: String?,
    var dis_name: String?,
    var label: String?,
    var dis_rate: String?,
    var dis_completed_num: Int,
    var dis_need_num: Int
)
