/*
 * Response envelope: nullable data, a code that defaults to "0", and a message.
 */
package com.valtaza.network

data class ResponWrap<T>(
    var data: T?,
    val code: String? = "0",
    val msg: String?
)
