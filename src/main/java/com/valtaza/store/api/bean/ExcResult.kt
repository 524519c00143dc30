/*
 * One page of Exc items; every field, paging included, defaults to null.
 */
package com.valtaza.store.api.bean

data class ExcResult(
    val list: List<Exc>? = null,
    val next: Int? = null,
    val limit: Int? = null
)
