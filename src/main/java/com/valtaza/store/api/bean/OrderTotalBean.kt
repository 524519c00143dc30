package com.valtaza.store.api.bean

/**
 * award_num is a non-null Int, so it cannot represent a missing count.
 */
data class OrderTotalBean(var award_num:Int)
