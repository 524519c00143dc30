/*
 * Pairs a nullable list of Statistic entries with a nullable MultipleBalanceLogBean record.
 */
package com.valtaza.store.api.bean

data class ProfitData(
    var statistic: List<Statistic>?,
    var record: MultipleBalanceLogBean?
)
