/*
 * Plain data holder pairing a date string with shop and dis ids.
 */
package com.valtaza.store.api.bean

data class DisRecordBean(
    var date: String,
    var shopId: Int,
    var disId: Int
)
