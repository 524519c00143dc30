package com.valtaza.store.api.bean

/**
 *
 * 客户最近一次陈列记录列表
 */
data class ShopDisplayResp(
    var id: Int,
    var uid: Int,
    var shop_id: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var lat: String?,
    var lng: String?,
    var address: String?,
    var dis: ShopDisplayRecordResp?,
)
