package com.valtaza.store.ui.store.bean

/**
 * Sku choices of a product (app/store/getsku): its rule groups (attr_list), every sku
 * (sku_list) and the product-level icon and price range.
 */
data class SkuOptionsReset(
    var gid: Int,
    var goods_name: String?,
    var icon: String?,
    var min: String?,
    var max: String?,
    var attr_list: MutableList<Attribute>,
    var sku_list: MutableList<SkuAttribute>
)
