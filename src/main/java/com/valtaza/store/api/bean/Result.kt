/*
 * Generic wrapper that pairs a nullable type string with nullable data of type T.
 */
package com.valtaza.store.api.bean

data class Result<T>(
    var type: String?,
    var data: T?,
)
