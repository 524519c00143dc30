/*
 * Holds four optional values, each null unless given.
 */
package com.valtaza.store.api.bean

data class ExcLog35Body(
	val start_time: String? = null,
	val end_time: String? = null,
	val source: Int? = null,
	val next: Int? = null,
)
