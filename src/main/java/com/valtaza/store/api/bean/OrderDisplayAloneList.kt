package com.valtaza.store.api.bean

/**
 * Passes 1 to Purchase, so every instance carries that fixed value; goods_list is non-null, unlike
 * the other lists.
 */
data class OrderDisplayAloneList(
    var dis_id: Int,//陈列id
    var dis_name: String?, //陈列名称
    var s_type: String?,//子项目类型
    var dis_label: String?,//陈列标签
    var type_name: String?,//类型名称
    var completed_num: Int, //  陈列已完成的数量
    var need_num: Int,      //  陈列所需的数量
    val dis_award_num: Int, //  陈列所需的奖品数量
    var award_goods: AwardGoodsList?,//奖品对应的商品
    var goods_list: List<IconItem>//展示列表
) : Purchase(1)
