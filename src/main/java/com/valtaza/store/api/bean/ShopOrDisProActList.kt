/*
 * Mutable data holder for one activity: act_id and act_name are required, and every other field,
 * including both item lists, may be null.
 */
package com.valtaza.store.api.bean

data class ShopOrDisProActList(
    var act_id: Int,
    var act_name: String,
    var pur_id: Int?,
    var pur_name: String?,
    var dis_type: Int?,
    var num: Int?,
    var dis_num: Int?,
    var award_num: Int?,
    var is_double: Int?,
    var t_type: Int?,
    var award_standard_type: Int?,
    var award_goods_name:String?,
    var goods_list: List<ShopOrDisProActItemBean>?,
    var pur_list: List<ShopOrDisProActItemBean>?
)
