package com.valtaza.store.api.bean

/**
 * Request holder pairing two mutable integer ids, pro_id and shop_id.
 */
data class PreViewRequest(
    var pro_id: Int,
    var shop_id: Int
)
