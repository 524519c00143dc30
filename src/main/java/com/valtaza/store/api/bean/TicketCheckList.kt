/*
 * Named group of TicketCheckingItem entries, one level above them.
 */
package com.valtaza.store.api.bean

data class TicketCheckList(
    var name: String,
    var list: List<TicketCheckingItem>
)
