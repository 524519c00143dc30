/*
 * Holds wqf_fee as a whole Int and coupon_fee as a Float.
 */
package com.valtaza.store.api.bean

data class wqfRandResult(
    var wqf_fee: Int,
    var coupon_fee: Float,
)
