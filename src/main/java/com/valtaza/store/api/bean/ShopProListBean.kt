/*
 * Holds one list entry as plain mutable values: ids, counts, time strings, the nested pur and dis
 * objects and their lists, with every field but status_text writable.
 */
package com.valtaza.store.api.bean

/**
 * isShowDetails and status_text have defaults, so callers may omit them; equals and copy include
 * isShowDetails, so flipping it changes equality.
 */
data class ShopProListBean(
    var id: Int,
    var sid: Int,
    var uid: Int,
    var office_id: Int,
    var pro_id: Int,
    var title: String?,
    var start_time: String?,
    var end_time: String?,
    var pro_status: Int,
    var status: Int,
    var flow_id: String?,
    var flow_url: String?,
    var ApproverName: String?,
    var ApproverMobile: String?,
    var flow_status: Int,
    var need_num: Int,
    var completed_num: Int,
    var dis_num: Int,
    var awarded_num: Int,
    var dis_completed_num: Int,
    var type: Int,
    var pur: PurNewBean?,
    var dis: DisNewBean?,
    var pur_list: MutableList<MutPurNewListBean>?,
    var dis_list: MutableList<MutDisNewListBean>?,
    var isShowDetails: Boolean = false,
    val status_text: String? = null
)
