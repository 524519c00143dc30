/*
 * Groups a name, a count, a TicketCheckingItem list and an Int type, with no parcelling.
 */
package com.valtaza.store.api.bean

data class TicketStOneBean(
    var name: String,
    var num: Int,
    var list: List<TicketCheckingItem>,
    var type: Int
)
