package com.valtaza.store.api.bean

/**
 * 商户撤销请求
 */
data class ShopRevokeReq(
    var oid: Int,
    var did: Int?,
    var note: String
)
