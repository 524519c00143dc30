/*
 * Holds one mutable sid, typed as String here, unlike SidStartBean's Int.
 */
package com.valtaza.store.api.bean

data class SidRequest(
    var sid: String
)
