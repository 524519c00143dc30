package com.valtaza.store.api.bean

/**
 * 打卡
 */
data class DisCheckBtReq(
    var dis_id: Int,
    var date: String?,
    var img_id: Int
)
