package com.valtaza.store.api.bean

/**
 * 用于保存各个支付方式收款的数据类
 * [o_sum]为总单数
 * [c_amount]为总金额
 */
data class PayTypeBean(
    var o_sum: Int,
    var c_amount: Float
)
