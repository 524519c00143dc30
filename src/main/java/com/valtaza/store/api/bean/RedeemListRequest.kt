/*
 * Bundles five int values and a nullable d_uid for a redeem list request.
 */
package com.valtaza.store.api.bean

data class RedeemListRequest(
    var next: Int,
    var open: Int,
    var check_status: Int,
    var d_uid: String?,
    var exp_status: Int,
    var type2: Int
)
