/*
 * Wraps one non-null integer, act_num, in an immutable data class.
 */
package com.valtaza.store.api.bean

data class TKSActBean(
    val act_num: Int
)
