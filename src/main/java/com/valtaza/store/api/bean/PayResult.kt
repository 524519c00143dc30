/*
 * Holds what a payment request returns, made Parcelable by Parcelize for Android Bundles and
 * Intents.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PayResult(
    // 支付方式类型
    var pay_way: String?,
    //支付请求成功之后会返回第三方订单号
    var third_order_id: String,
    //支付请求成功之后有可能返回一个支付链接
    var PayLinkUrl: String?
) : Parcelable
