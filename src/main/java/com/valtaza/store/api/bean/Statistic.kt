/*
 * Holds one statistics entry: paid and received fees, a year-month label and a total count.
 */
package com.valtaza.store.api.bean

data class Statistic(
    var pay_fee: Float,
    var year_month: String?,
    var receive_fee: Float,
    var total: Int
)
