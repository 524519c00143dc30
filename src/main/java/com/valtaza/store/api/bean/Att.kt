/*
 * Wraps a single capacity string in a mutable data class.
 */
package com.valtaza.store.api.bean

data class Att(
    var capacity: String
)
