/*
 * Holds one float sum together with nullable year and month strings.
 */
package com.valtaza.store.api.bean

data class NewListTX(
        var sum: Float,
        var year: String?,
        var month: String?
)
