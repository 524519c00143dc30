/*
 * Holds the buy_num value returned from a flash SKU query.
 */
package com.valtaza.store.ui.store.bean

data class HuiQueryFlashSkuResp(val buy_num: Int)
