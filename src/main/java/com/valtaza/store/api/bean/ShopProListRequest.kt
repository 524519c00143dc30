/*
 * Paging request built from next and limit; type defaults to 0 and branch_sid to null.
 */
package com.valtaza.store.api.bean

data class ShopProListRequest(
    var next: Int,
    var limit: Int,
    var type: Int = 0,
    var flow_type: Int?,
    var pro_type: Int?,
    var flow_status: Int?,
    var branch_sid: Int? = null,
)
