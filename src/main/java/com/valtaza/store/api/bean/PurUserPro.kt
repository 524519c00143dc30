/*
 * Mutable holder of a purchase's overall counts beside the same counts for one user, plus an
 * optional goods list.
 */
package com.valtaza.store.api.bean

/**
 * t_type defaults to 2 when omitted; all other fields must be passed.
 */
data class PurUserPro(
    var pur_id: Int,
    var pur_name: String,
    var t_type: Int = 2, // 2
    var s_type: String,
    var dis_min_num: Int,
    var need_num: Int,
    var pur_award_num: Int,
    var pur_num: Int,
    var pur_allotted_num: Int,
    var pur_signed_num: Int,
    var pur_completed_num: Int,
    var user_pur_num: Int,
    var user_pur_allotted_num: Int,
    var user_pur_completed_num: Int,
    var goods_list: List<IconItem>?,
    var user_pur_allotted_num_change: Int,
)
