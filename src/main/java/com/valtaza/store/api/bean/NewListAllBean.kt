/*
 * Holds float amounts total, hn and zm with nullable year and month.
 */
package com.valtaza.store.api.bean

data class NewListAllBean(
        var total: Float,
        var hn: Float,
        var zm: Float,
        var year: String?,
        var month: String?
)
