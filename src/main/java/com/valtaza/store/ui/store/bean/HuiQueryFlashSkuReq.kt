/*
 * Carries the flash_id sent when querying a flash SKU.
 */
package com.valtaza.store.ui.store.bean

data class HuiQueryFlashSkuReq(val flash_id: Int)
