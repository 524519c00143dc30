/*
 * Response data holding two non-null integers: rank and credits.
 */
package com.valtaza.store.api.bean

data class CreateShopResp(
    var rank: Int,
    var credits: Int
)
