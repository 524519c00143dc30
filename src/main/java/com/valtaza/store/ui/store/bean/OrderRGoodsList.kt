package com.valtaza.store.ui.store.bean

import java.io.Serializable

// 拿货单上商品数量
data class OrderRGoodsList(
    // 拿货单ID
    var pur_id: Int ,
    // 图标
    var s_icon : String? ,
    // 数量
    var num : Int ,
    // 拿货单号
    var p_no : String?
    ) : Serializable
