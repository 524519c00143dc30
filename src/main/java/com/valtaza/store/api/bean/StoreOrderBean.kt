/*
 * Carries one store order's amounts and counts, and is Serializable so it can pass whole through
 * Java serialization; the three counts default to 0 when omitted.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class StoreOrderBean(
    var oid: Int,
    var total_amount: Double,
    var out_trade_no: String?,
    var total_all_price: String?,
    var discount_price: Double?,
    var cash_coupons_price: Double?,
    var avg_price: String?,
    var spu_num: Int = 0,
    var sku_num: Int = 0,
    var buy_num: Int = 0
):Serializable
