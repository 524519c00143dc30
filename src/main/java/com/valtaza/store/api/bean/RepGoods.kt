/*
 * Pairs a pur_id and type with two icon strings, s_icon and r_s_icon.
 */
package com.valtaza.store.api.bean

data class RepGoods(
    var pur_id:Int,
    var s_icon:String,
    var r_s_icon:String,
    var type:Int
)
