package com.valtaza.store.api.bean

/**
 * Request body carrying a single nullable sid string, with no behavior.
 */
data class PollRequest(
    var sid: String?
)
