/*
 * Holds a required type, an optional date range, and check_status and next, which both default to
 * 0.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class ExChangeReq(
    var start_time: Date? = null,
    var end_time: Date? = null,
    var type: Int,
    var check_status:Int=0,
    var next:Int=0
)
