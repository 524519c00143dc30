/*
 * One page of ExcLog entries whose list may be null, with its next and limit paging values.
 */
package com.valtaza.store.api.bean

data class ExcLogResult(
    var list: List<ExcLog>?,
    var next: Int,
    var limit: Int
)
