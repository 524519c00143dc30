/*
 * Serializable request item naming a SKU, its amount and a count.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class SkuArrRequest(var sku_id:String?,var sku_no:String?,var c_amount:Float?,var num:String?):Serializable
