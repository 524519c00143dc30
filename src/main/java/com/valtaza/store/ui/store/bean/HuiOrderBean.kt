/*
 * Pairs a specification ID with a purchase quantity for one order line.
 */
package com.valtaza.store.ui.store.bean

data class HuiOrderBean(
    // 规格ID
    var sku_id: Int,
    //购买数量
    var num: Int
)
