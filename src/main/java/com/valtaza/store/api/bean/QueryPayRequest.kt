/*
 * Carries two order identifiers, either of which may be null.
 */
package com.valtaza.store.api.bean

data class QueryPayRequest(
    var third_order_id: String?,
    var oid: String?,
)
