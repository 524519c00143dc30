/*
 * Groups mutable count and Float amount totals with an optional pay-type list, compared by value.
 */
package com.valtaza.store.api.bean

data class YLAllBean(
    var o_sum: Int,
    var spu_num: Int,
    var sku_num: Int,
    var buy_num: Int,
    var total_amount: Float,
    var c_amount: Float,
    var p_amount: Float,
    var r_amount: Float,
    var receive: Int,
    var apply: Int,
    var pay_type: List<PayTypeBean>?,
    var pay_num: Int,
)
