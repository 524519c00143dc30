/*
 * Mutable data holder for one item; id, pur_name, goods_name, claim_num, award_goods_name and
 * award_num cannot be null.
 */
package com.valtaza.store.api.bean

data class ShopOrDisProActItemBean(
    var id: Int,
    var name: String?,
    var pur_id: Int?,
    var icon: String?,
    var s_icon: String?,
    var s_no: String?,
    var p_no: String?,
    var num: Int?,
    var pur_name: String,
    var goods_name: String,
    var claim_num: Int,
    var award_goods_name: String,
    var award_num: Int
)
