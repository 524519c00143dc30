package com.valtaza.store.ui.store.bean

/**
 * des:商品
 */
data class GoodsEntity(
    var gid: Int,
    var name: String?,
    var icon: String?,
    var sort: Int,
    var is_shelf: Int,
    var min: String?,
    var max: String?,
    var stock: Int,
    var sku_num: Int
)
