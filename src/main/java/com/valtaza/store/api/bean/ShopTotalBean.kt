package com.valtaza.store.api.bean

/**
 * 色标盘页面商户数据
 */
data class ShopTotalBean(
    var date_num: Int,//天数
    var no_standard_date_num: Int,//不达标天数
    var standard_date_num: Int,//达标天数
    val need_num: Int,
    val completed_num: Int,
    val no_completed_num: Int,
    val completed_rate: Float

)
