/*
 * Bundles a PurBean and DisBean with counts and ids; num and pro_id are non-null.
 */
package com.valtaza.store.api.bean

data class PurDisBean(
    var pur: PurBean?,
    var dis: DisBean?,
    var num: Int,
    val unsigned_num: Int?,
    var pro_id: Int,
    var act_id: Int?
)
