/*
 * Wraps a single gid string, so equality and hashing depend only on it.
 */
package com.valtaza.store.ui.store.bean

data class GoodInfoRequest(
    var gid: String
)
