/*
 * Holds one ordered goods line, with quantity, price text and nested spec lists, as a
 * Java-Serializable value.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class OrderGoodsList(
    var pur_id: Int,
    var name: String?,
    var icon: String?,
    var s_icon: String?,
    var s_no: String?,
    var p_no: String?,
    var num: Int,
    var price: String?,
    var goods_rep_list: List<GoodsRepListBean>?,
    var attr_str: List<List<String>>? //商品规格属性
) : Serializable
