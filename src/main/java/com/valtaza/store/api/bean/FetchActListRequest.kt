package com.valtaza.store.api.bean

/**
 * 获取活动列表
 */
data class FetchActListRequest(
    var b_uid: String
)
