/*
 * Groups the fields sent to create an order.
 */
package com.valtaza.store.api.bean

/**
 * Only mkt_type and coupon_rec_id have defaults (null), and address is the only non-null String.
 */
data class OrderCreateRequest( var b_uid:String?, var sku_arr: List<SkuArrRequest>, var dy_time:String?, var note: String?,
								   var longitude: Float?, var latitude:Float?, var address:String, var pro_id: Int?,
								   var pay_type:Int,var d_amount:Int?,var follow:Int, var pro_arr:List<ProArrBean>?,
									 var mkt_type: Int? = null, var coupon_rec_id: Int? = null
)
