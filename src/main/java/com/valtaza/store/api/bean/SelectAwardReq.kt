/*
 * Holds two required, mutable strings, qr_code and award_type, with no defaults.
 */
package com.valtaza.store.api.bean

data class SelectAwardReq(
    var qr_code: String,
    var award_type: String
)
