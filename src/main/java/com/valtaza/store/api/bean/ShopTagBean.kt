package com.valtaza.store.api.bean

/**
 * 标签请求
 */
data class ShopTagBean(
    var id: Int,
    var uid: Int,
    var name: String?,
    var mobile: String?,
    var tag: String?,
    var status: Int,
    var create_time: String?
)
