/*
 * Pairs a dataSlot string with a mutable list of TicketSelectBean entries.
 */
package com.valtaza.store.api.bean

data class TicketTypeList(
    var dataSlot: String,
    var list: MutableList<TicketSelectBean>
)
