package com.valtaza.store.api.bean

/**
 * Help amounts and help counts for the two brands (hn, zm).
 */
data class HelpCountBean(
    var hn: String?,
    var zm: String?,
    var hn_num: Int,
    var zm_num: Int
)
