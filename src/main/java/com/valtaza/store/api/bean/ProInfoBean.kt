/*
 * Mutable record of ids, strings and a type code. Only status among the integers may be null.
 */
package com.valtaza.store.api.bean

data class ProInfoBean constructor(
    var pro_id: Int,
    var fdealer_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var end_time: String?,
    var type: Int,
    var status: Int?
)
