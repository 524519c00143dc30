/*
 * Holds a single mutable token string that may be null.
 */
package com.valtaza.store.api.bean

data class MpLoginBean(
    var token: String?
)
