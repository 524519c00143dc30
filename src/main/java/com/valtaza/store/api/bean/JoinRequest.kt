/*
 * Request payload carrying an sid and a token string.
 */
package com.valtaza.store.api.bean

data class JoinRequest(
        var sid: Int,
        var token: String
)
