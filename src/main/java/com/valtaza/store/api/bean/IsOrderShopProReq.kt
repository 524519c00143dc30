/*
 * Holds an sid with lists of SKUArrBean and ProArrNewBean entries.
 */
package com.valtaza.store.api.bean

data class IsOrderShopProReq(var sid: Int, var sku_arr: List<SKUArrBean>, var pro_arr: List<ProArrNewBean>)
