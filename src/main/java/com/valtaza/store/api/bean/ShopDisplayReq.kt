package com.valtaza.store.api.bean

/**
 * 陈列记录请求参数
 */
data class ShopDisplayReq(
    var shop_id: Int?,
    var dis_id: Int,
    var branch_sid: Int? = null, // 门店ID
)
