package com.valtaza.store.ui.store.bean

import java.io.Serializable

/**
 * One sku of a product: its rule ids (attr_i), price, stock and order limits, plus what the user
 * picked (select_num, item_all_price, joinFullAttributeName). Same fields as SkuAttributeBean, so
 * the two convert through Gson.
 */
data class SkuAttribute(
    var id: Int,
    var pid: Int,
    var name: String,
    var sort: Int,
    var price: String,
    var icon: String?,
    var stock: Int,
    var moq: Int,
    var add_num: Int,
    var attr_i: String?,
    var s_no_name: String?,
    var goods_name: String?,
    var gid: Int,
    var p_no: String?,
    var select_num: Int,
    var item_all_price: String?,
    var joinFullAttributeName: String?
) : Serializable
