/*
 * Wraps one amount, kept as a String rather than a number.
 */
package com.valtaza.store.api.bean

data class DrawRequest(
    var amount: String
)
