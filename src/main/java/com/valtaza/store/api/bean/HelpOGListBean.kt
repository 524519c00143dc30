package com.valtaza.store.api.bean

/**
 * 助力详情
 */
data class HelpOGListBean(
    var id: Int,
    var money: String?,
    var create_time: String?,
    var nick_name: String?,
    var sum: String?,
    var title: String?,
    var task: List<TaskBean>?,
    val p_uid:Int? = null
)
