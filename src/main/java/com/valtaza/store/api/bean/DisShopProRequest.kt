/*
 * Request body with an act id and an optional branch id, which defaults to null.
 */
package com.valtaza.store.api.bean

data class DisShopProRequest(
    var act_id: Int,
    var branch_sid: Int? = null
)
