/*
 * Holds one log record as a flat set of mutable properties and extends BaseLogs, so it can be used
 * wherever that type is expected.
 */
package com.valtaza.store.api.bean

/**
 * Being a data class, equals, hashCode, toString and copy cover every constructor property;
 * cp_title, cp_img and all Int fields are non-null, while every other String field accepts null.
 */
data class PackLogListBean(
        var id: Int,
        var uid: Int,
        var a_uid: Int,
        var check_no: String?,
        var shop_id: Int,
        var check_uid: Int,
        var create_time: String?,
        var note: String?,
        var address: String?,
        var status: Int,
        var a_ptime: String?,
        var a_stime: String?,
        var a_status: String?,
        var count_dh: Int,
        var count_sj: Int,
        var a_jxs: String?,
        var a_jxsdh: String?,
        var a_psy: String?,
        var a_psydh: String?,
        var uid2: Int,
        var prizeratetype: Int,
        var nick_name: String?,
        var check_time: String?,
        var type: Int,
        var cp_title: String,
        var cp_img: String,
        var zm_jl_num: Int,
        var zm_hgq_num: Int,
        var hn_jl_num: Int,
        var hn_hgq_num: Int,
        var hn_dhq_num: Int
) : BaseLogs()
