package com.valtaza.store.api.bean

/**
 * Bean holding a single prize_num count.
 */
data class Prize1(
    var prize_num: Int
)
