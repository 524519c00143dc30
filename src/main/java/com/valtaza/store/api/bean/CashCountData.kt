/*
 * Holds balance amounts as strings and box counts, each paired with a balance string; only id can
 * be reassigned.
 */
package com.valtaza.store.api.bean

data class CashCountData(
    var id: Int?,
    val mark: Int,
    val uid: Int,
    val balance: String?,
    val lock_balance: String?,
    val use_balance: String?,
    val hx_box_num: Int,
    val hx_box_balance: String?,
    val zm_box_num: Int,
    val zm_box_balance: String?,
    val zl_hx_box_num: Int,
    val zl_hx_box_balance: String?,
    val zl_zm_box_num: Int,
    val zl_zm_box_balance: String?,
    val cash_ratio: String?,
)
