package com.valtaza.store.api.bean

/**
 * Holds a single mutable integer prize_num with no logic of its own.
 */
data class PrizeCount(
    var prize_num: Int
)
