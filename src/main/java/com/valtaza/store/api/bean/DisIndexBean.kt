/*
 * Data class for a dis entry's counts, labels, nested item list, award goods and goods icons,
 * built on Purchase with the argument 1.
 */
package com.valtaza.store.api.bean

/**
 * Only dis_rate is read-only; every other field is mutable.
 */
data class DisIndexBean(
    var dis_id: Int,

    var pur_id: Int,

    var dis_award_num: Int,

    var awarded_num: Int,

    var status: Int,

    var dis_name: String?,

    var label: String?,

    var type_name: String,

    var dis_label: String?,

    var date_num: Int,

    var dis_completed_num: Int,

    var dis_need_num: Int,

    val dis_rate: Float,

    var status_text: String?,

    var dis_award_type: Int,

    var dis_list: MutableList<DisItemListBean>?,

    var award_goods: AwardGoodsList?,

    var goods_list: MutableList<IconItem>,

    var type_id: Int?

) : Purchase(1)
