/*
 * One ticket entry with name, unit, count and detail breakdown; the type defaults to 0.
 */
package com.valtaza.store.api.bean

data class TicketCheckingItem(
    var ticketName: String,
    var ticketUnit: String,
    var ticketNum: Int,
    var list: List<TicketDetailsBean>,
    var ticketType: Int = 0
)
