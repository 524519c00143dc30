/*
 * Holds one page of HuiRangData items with its next and limit values.
 */
package com.valtaza.store.api.bean

data class HuiRangResp(
    var list: List<HuiRangData>?,
    var next: Int,
    var limit: Int,
)
