package com.valtaza.store.ui.store.bean

import java.io.Serializable

// 拿货单对象
data class OrderPurList(
    // 拿货单ID
    var pur_id : Int,
    // 拿货单名称
    var pur_name : String? ,
    // 拿货单类型
    var t_type : Int,
    // 拿货单类型名称
    var s_type : String?,
    // 所需数量
    var need_num : Int ,
    // 已定数量
    var ordered_num : Int ,
    // 奖励数量
    var pur_award_num : Int ,
    // 商品数据
    var goods_list: List<OrderGoodsList>?,
    // 商品数据
    var goods_rep_list: List<OrderGoodsRepList>?,
    // 商品数据
    var r_goods_list: List<OrderRGoodsList>?
) : Serializable {
}
