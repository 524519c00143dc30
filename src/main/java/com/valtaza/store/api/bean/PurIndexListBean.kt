/*
 * Describes one purchase-task entry for a multi-type list adapter. itemType returns mType, which
 * defaults to 2, so an entry's row type follows mType and not its status or t_type.
 */
package com.valtaza.store.api.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PurIndexListBean(
    var pur_id: Int,
    var pur_name: String?,
    var need_num: Int,
    var completed_num: Int,
    var pur_award_num: Int,
    var awarded_num: Int,
    var status: Int,
    //派单类型 0 商品无规格；1 主规格，2 主标签，3 其他
    var t_type: Int,
    // 主规格多图，逗号分隔
    var s_type: String?,
    var dis: DisTaskBean?,
    var goods_list: ArrayList<IconItem>?,
    var award_goods: AwardGoodsList?,
    var dis_min_num: Int,
    var pur_rate: Float,
    var status_text: String?,
    var goods_rep_list: List<GoodsRepListBean?>?,
    var dis_list: List<DisIndexBeanItem>?,
    var mType: Int = 2,
    var mit_list: List<MITListBean>?
) : MultiItemEntity {
    override val itemType: Int
        get() = mType
}
