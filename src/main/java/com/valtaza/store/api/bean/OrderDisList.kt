/*
 * Holds one order display entry with its prize count, display label and optional goods list.
 */
package com.valtaza.store.api.bean

/**
 * Callers must handle a null prize name or goods list, but label is never null.
 */
data class OrderDisList(
    var id: Int,
    var s_pro_id: Int,      //关联子项目id（出货指令）
    var dis_id: Int,        //陈列id
    var dis_award_num: Int,        //陈列奖品数量
    var name: String?,        //奖品名称
    var label: String,      //展示标签
    var goods_list: List<OrderGoodsList>?
)
