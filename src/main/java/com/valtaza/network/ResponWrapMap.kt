/*
 * Response envelope with non-null data, an integer status and a message.
 */
package com.valtaza.network

data class ResponWrapMap<T>(
    var data: T,
    val status: Int,
    val message: String
)
