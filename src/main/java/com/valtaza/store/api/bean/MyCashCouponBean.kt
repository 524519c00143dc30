/*
 * Mutable data holder that keeps balance amounts as strings and ids, mark and box counts as Ints.
 */
package com.valtaza.store.api.bean

/**
 * Only zl_hx_box_balance, zl_zm_box_balance, wqf_balance and cash_ratio accept null; the other
 * String fields must be given values.
 */
data class MyCashCouponBean (
    var id: Int,
    var mark: Int,
    var uid: Int,
    var balance: String,
    var use_balance: String,
    var expired_balance: String,
    var lock_balance: String,
    var hx_box_num: Int,
    var hx_box_balance: String,
    var zm_box_num: Int,
    var zm_box_balance: String,
    var zl_hx_box_num: Int,
    var zl_hx_box_balance: String?,
    var zl_zm_box_num: Int,
    var zl_zm_box_balance: String?,
    var create_time: String,
    var wqf_balance: String?,
    var cash_ratio: String?
)
