/*
 * Request naming a shop_id and pro_id, with branch_sid optional and defaulting to null.
 */
package com.valtaza.store.api.bean

data class ShopProRequest(
    var shop_id: Int,
    var pro_id: Int,
    var branch_sid: Int? = null,
)
