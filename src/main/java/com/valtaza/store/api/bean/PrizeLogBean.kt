/*
 * Holds one prize record in mutable fields with no checks: the numeric ids, counts and status are
 * non-null Int, and every text field, the address parts included, is a nullable String.
 */
package com.valtaza.store.api.bean

/**
 * As a data class, its equals, hashCode and copy cover all of these fields.
 */
data class PrizeLogBean(
    var id: Int,
    var uid: Int,
    var prize_time: String?,
    var uid_num: Int,
    var contact: String?,
    var shop_name: String?,
    var rank: Int,
    var prize_num: Int,
    var create_time: String?,
    var a_psy: String?,
    var a_psydh: String?,
    var a_time: String?,
    var cnee_name: String?,
    var issues: Int,
    // 省
    var l_province: String?,
    //市
    var l_city: String?,
    //区
    var l_district: String?,
    //乡镇街道
    var l_town: String?,

    var address: String?,
    var title: String?,
    var title_name: String?,
    var cnee_uid: Int,
    var status: Int,
)
