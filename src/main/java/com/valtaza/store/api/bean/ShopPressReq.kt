/*
 * Mutable data holder pairing two required integers, oid and type.
 */
package com.valtaza.store.api.bean

data class ShopPressReq(
    var oid: Int,
    var type: Int
)
