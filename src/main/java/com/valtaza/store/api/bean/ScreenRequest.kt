package com.valtaza.store.api.bean

/**
 * 筛选请求
 */
data class ScreenRequest(
    var type: String?, //筛选类型
    var isScreen: String?
)
