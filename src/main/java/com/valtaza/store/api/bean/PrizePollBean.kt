/*
 * Holds one prize entry: id is nullable text, but title_name may never be null.
 */
package com.valtaza.store.api.bean

data class PrizePollBean(
    var id: String?,

    var a_psy: String?,
    var a_psydh: String?,
    var h_time: String?,
    var prize_num: Int,
    var issues: Int,
    var title_name: String,
)
