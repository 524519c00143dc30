/*
 * Holds float amounts total, box, yy and hx with nullable year and month.
 */
package com.valtaza.store.api.bean

data class NewListHN(
    var total: Float,
    var box: Float,
    var yy: Float,
    var hx: Float,
    var year: String?,
    var month: String?


        )
