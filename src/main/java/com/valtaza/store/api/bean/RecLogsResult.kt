/*
 * Reclogs page; list may be null, and next and limit are integers.
 */
package com.valtaza.store.api.bean

data class RecLogsResult(
    var list: List<Reclogs>?,
    var next: Int,
    var limit: Int,
)
