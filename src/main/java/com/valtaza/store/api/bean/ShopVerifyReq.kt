package com.valtaza.store.api.bean

/**
 * 商户核销请求
 */
data class ShopVerifyReq(
    var oid: Int,
    var did: Int,
    var c_amount: Float
)
