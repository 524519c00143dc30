package com.valtaza.store.api.bean

/**
 * 任务数量
 */
data class DisBean(
    var need_num: Int?,

    var not_completed_num: Int?,

    val completed_num: Int?
)
