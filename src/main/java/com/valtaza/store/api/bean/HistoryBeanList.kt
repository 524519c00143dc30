/*
 * Mutable entry record; fee, balance and create_time are nullable strings, not parsed numbers.
 */
package com.valtaza.store.api.bean

data class HistoryBeanList(
    var uid: Int,
    var fee: String?,
    var type: Int,
    var logs: String?,
    var status: Int,
    var fromuser: Int,
    var create_time: String?,
    var balance: String?
) {}
