/*
 * Carries four purchase progress counts, with no behavior of its own.
 */
package com.valtaza.store.api.bean

data class PurNewBean(
        var completed_num: Int,
        var need_num: Int,
        var awarded_num: Int,
        var not_completed_num: Int
)
