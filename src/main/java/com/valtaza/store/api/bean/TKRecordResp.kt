/*
 * Pairs a mutable list of TKRecordNewBean items with next and limit, which defaults to 10.
 */
package com.valtaza.store.api.bean

data class TKRecordResp(
    val list: MutableList<TKRecordNewBean>,
    val next: Int,
    val limit: Int = 10
)
