package com.valtaza.store.api.bean

/**
 * 采购汇总
 */
data class ShopProTotalBean(
    var pur_target: Int,
    var dis_target: Int,
    var award_num: Int
)
