/*
 * Holds the buy_num value returned from a SKU query.
 */
package com.valtaza.store.ui.store.bean

data class HuiQuerySkuResp(val buy_num: Int)
