/*
 * Flat shop record: id, shop_id, type and a_uid are non-null Ints, and all other fields, lat and
 * lng included, are nullable Strings.
 */
package com.valtaza.store.api.bean

data class ShopBean(var id: Int, var shop_id : Int,var name : String?,var contact:String?,var mobile:String?
,var lat:String?,var lng:String?,var address:String?,var picture :String?,var type :Int,var a_uid :Int,var auth_name :String?
,var auth_status :String?,var auth_time :String?,var paper_id :String?,var bind_name :String?,var bind_mobile :String?,var bind_time :String?) {
}
