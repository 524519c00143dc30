/*
 * Pairs a required non-null oid with a nullable d_amount kept as text.
 */
package com.valtaza.store.api.bean

data class wqfRandRequest(
    var oid: String,
    var d_amount: String?,
)
