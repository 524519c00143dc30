/*
 * Immutable pair of a nullable name and a nullable time string.
 */
package com.valtaza.store.api.bean

data class TKActListBean(
    val name: String?,
    val time: String?
)
