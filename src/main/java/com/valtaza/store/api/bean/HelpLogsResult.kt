/*
 * Wraps a nullable list of HelpLogs alongside next and limit paging integers.
 */
package com.valtaza.store.api.bean

data class HelpLogsResult(
    var list:List<HelpLogs>?,
    var next:Int,
    var limit:Int
)
