package com.valtaza.store.api.bean

/**
 * 多盒码二级筛选
 */
data class BoxCodeFilter(
    val title: String,
    val number: Int,
    val remainingQuantity: Int,
    val status: BoxCodeFilterStatus,
    val type: BoxCodeFilterType
)
