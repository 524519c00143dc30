package com.valtaza.store.api.bean

/**
 * A write-off order in the field names of PackLogListExBean (count_sj, count_dh, check_no, the
 * distributor a_jxs / a_jxsdh, type, sku_info), so it converts to one through Gson.
 */
data class PackNewBean(
    var count_sj: Int?,
    var count_dh: Int?,
    var check_no: String?,
    var a_jxs: String?,
    var a_jxsdh: String?,
    var type: Int,
    var brand: Int,
    var sku_info: SkuInfo?
)
