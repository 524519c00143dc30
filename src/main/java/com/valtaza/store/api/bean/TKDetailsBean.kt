/*
 * Immutable pair of a nullable name and an int num.
 */
package com.valtaza.store.api.bean

data class TKDetailsBean(
    val name: String?,
    val num: Int
)
