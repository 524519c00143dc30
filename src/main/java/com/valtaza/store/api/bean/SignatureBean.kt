/*
 * Pairs a non-null Int id with nullable flow_url, ApproverName and ApproverMobile strings.
 */
package com.valtaza.store.api.bean

data class SignatureBean(
    var id: Int,
    var flow_url: String?,
    var ApproverName: String?,
    var ApproverMobile: String?
)
