/*
 * Wraps the list of SKU lines sent in a single order request.
 */
package com.valtaza.store.ui.store.bean

data class HuiOrderReq(var sku_arr: List<HuiOrderBean>)
