package com.valtaza.store.api.bean

/**
 * Only isUnfold is mutable and defaults to false, so list items can hold an expanded or collapsed
 * state. It stays out of equality only if nullable handling treats null as collapsed.
 */
data class TKRecordNewBean(
    val type: Int,
    val prizeratetype: Int,
    val id: Int,
    val uid: Int,
    val check_uid: Int?,
    val check_no: String?,
    val apply_uid: Int,
    val check_time: String?,
    val check_name: String?,
    val create_time: String?,
    val note: String?,
    val status: Int,
    val a_ptime: String?,
    val a_stime: String?,
    val a_status: String?,
    val count_dh: Int,
    val count_sj: Int,
    val a_jxs: String?,
    val a_jxsdh: String?,
    val uid2: Int,
    val nick_name: String?,
    val apply_name: String?,
    val sku_info: SkuInfoBean?,
    val sku_count: TKStatisticsResp?,
    var isUnfold: Boolean? = false
)
