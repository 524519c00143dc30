package com.valtaza.store.api.bean

/**
 * Exclusive configuration (api/get/getConfig): the CITIC bank ads.
 */
data class ConfigZXResp(var citic_ad: CiticAD?)
