/*
 * Describes one ordered goods line with codes, icons, quantity, string price and nested attribute
 * string lists, made Serializable.
 */
package com.valtaza.store.ui.store.bean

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
    var attr_str:List<List<String>>?
) : Serializable
