package com.valtaza.store.api.bean

/**
 * 商户确认收货
 */
data class ShopReceiverGoodsReq(
    var oid: Int,
    var lat:String,
    var lng:String
)
