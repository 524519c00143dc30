/*
 * Groups six non-null integer counters into one immutable value with data-class equality.
 */
package com.valtaza.store.api.bean

data class TKSExcBean(
    val exc_num: Int,
    val exc_jl: Int,
    val exc_dhq: Int,
    val exc_zm: Int,
    val exc_zmp: Int,
    val exc_zmgn: Int
)
