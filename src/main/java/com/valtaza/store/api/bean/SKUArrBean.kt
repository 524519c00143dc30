package com.valtaza.store.api.bean

/**
 * Only c_amount may be null; sku_id, sku_no and num are always required.
 */
data class SKUArrBean(
    var sku_id: String,         //sku详情id
    var sku_no: String,         //skuid
    var c_amount: Float?,         //金额
    var num: Int                //数量
)
