/*
 * Mutable data holder for one flow record, in which only Flow_url, FlowStatus and CreatedOn are
 * non-null.
 */
package com.valtaza.store.api.bean

data class CreateShopProBean(
    var FlowId: String?,
    var FlowName: String?,
    var Flow_url: String,
    var FlowDescription: String?,
    var FlowType: String?,
    var FlowStatus: Int,
    var CreatedOn: Int,
    var FlowMessage: String?
)
