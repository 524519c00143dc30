/*
 * Holds completed and needed counts together with a float rate and an award number.
 */
package com.valtaza.store.api.bean

data class DisTaskBean(
    var completed_num: Int,
    var need_num: Int,
    var dis_rate: Float,
    var dis_award_num: Int
)
