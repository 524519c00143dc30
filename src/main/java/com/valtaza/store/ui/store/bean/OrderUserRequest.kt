package com.valtaza.store.ui.store.bean

// 经销商列表 请求参数
data class OrderUserRequest(
    // 搜索关键字
    var keyword: String?
)
