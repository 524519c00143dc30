/*
 * Request body that carries only a nullable channel id, c_id.
 */
package com.valtaza.store.api.bean

data class OpenCardRequest(
    //渠道id
    var c_id: String?,
)
