/*
 * Carries an oid and an optional branch_sid that defaults to null.
 */
package com.valtaza.store.api.bean

data class ShopOidReq (
    var oid: Int,
    var branch_sid: Int? = null
)
