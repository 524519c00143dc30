/*
 * Mutable data holder for one product entry with three integer counts.
 */
package com.valtaza.store.api.bean

data class PnoList(
    var p_no: String?/*商品编码*/,
    var short_name: String?/*商品简称*/,
    var need_num: Int,
    var ordered_num: Int,
    var diff_num: Int
)
