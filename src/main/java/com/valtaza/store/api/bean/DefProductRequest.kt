/*
 * Request body carrying a single a_uid value.
 */
package com.valtaza.store.api.bean

data class DefProductRequest(
    var a_uid:Int
)
