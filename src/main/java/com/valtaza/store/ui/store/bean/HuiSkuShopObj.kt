/*
 * Holds one SKU's identifiers, display text, string prices and mutable selection state such as
 * select_num and remainNum.
 */
package com.valtaza.store.ui.store.bean

/**
 * Equality and hashCode include the var fields, so changing select_num changes them.
 */
data class HuiSkuShopObj(
    var id: Int,
    val uid: Int,
    val gid: Int, var p_no: String, val s_no: String, val name: String?, val icon: String, val price: String,
    val spu_name: String?, var select_num: Int = 0, var item_all_price: String?,val flash_price:String?="0f",
    val flash_id:Int=0,  val limit_num:Int=1,
 var huiPrice: String? = "0f",var maxCurrentLimitNum:Int?=null, var remainNum: Int = 0
)
