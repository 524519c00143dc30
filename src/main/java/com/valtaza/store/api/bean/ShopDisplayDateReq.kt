/*
 * Request keyed by dis_id and date; shop_id may be null, and branch_sid defaults to null when
 * omitted.
 */
package com.valtaza.store.api.bean

data class ShopDisplayDateReq(var shop_id: Int?, var dis_id: Int, var date:String,var branch_sid:Int? = null) {
}
