/*
 * Request filters: a nullable date range, a next cursor, a status and a type.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class PackTicketRequest(
    var start_time: Date?,
    var end_time: Date?,
    var next: Int,
    var status: Int,
    var type: Int
)
