package com.valtaza.store.api.bean

/**
 * 集单列表
 */
data class MutPurNewListBean (
    var pro_id: Int,// 集单商品id
    var pur_id: Int,// 集单id
    var pur_name: String?,// 集单名称
    var need_num: Int,// 参团人数
    var completed_num: Int,// 完成人数
    var awarded_num: Int,// 发奖人数
    var status: Int// 集单状态
)
