package com.valtaza.store.ui.store.bean

// 经销商数据结构
data class OrderUserReset(
    // 经销商列表
    var list: List<DistributorInfo>
)
