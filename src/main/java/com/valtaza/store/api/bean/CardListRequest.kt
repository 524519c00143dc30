/*
 * Holds the filter and paging fields for a card list request; the last three default to null and
 * can be omitted.
 */
package com.valtaza.store.api.bean

data class CardListRequest(
    var next:Int,
    var open:Int,
    var check_status:Int,
    var type: String?,
    var exp_status:Int,
    var start_time:String?,
    var end_time:String?,
    var exc_arg:Int? = null,
    var branch_sid:Int? = null,
    var type2:Int? = null
)
