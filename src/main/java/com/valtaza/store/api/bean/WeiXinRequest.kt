/*
 * Wraps one mutable, nullable code string in a data class compared by value.
 */
package com.valtaza.store.api.bean

data class WeiXinRequest(
    var code: String?
)
