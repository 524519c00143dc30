/*
 * Groups a nullable list of Logs with the next and limit integers.
 */
package com.valtaza.store.api.bean

data class LogsResult(
    var list: List<Logs>?,
    var next: Int,
    var limit: Int
)
