/*
 * Holds month, count and money, all as non-null strings rather than numbers.
 */
package com.valtaza.store.api.bean

data class BillTempBean(
    var month: String,
    var count: String,
    var money: String
)
