/*
 * Holds an order's payment code, message and status, Serializable through standard Java
 * serialization.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class PaymentBean(
    // 支付title
    var code: String?,
    // 支付内容
    var msg: String?,
    //我自己订单的id
    var oid: Int,
    //当变成1的时候，就是支付成功了，支付成功直接跳转详情
    var payStart: Int
) : Serializable
