/*
 * Immutable holder for one SKU's display fields, where every field except sku_arg may be null.
 */
package com.valtaza.store.api.bean

data class SkuInfoBean(
    val sku_name: String?,
    val sku_short: String?,
    val sku_icon: String?,
    val sku_pic: String?,
    val sku_arg: Int,
    val group: String?,
    val unit: String?
)
