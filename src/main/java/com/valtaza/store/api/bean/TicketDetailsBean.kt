/*
 * Recursive detail node; each entry may hold a nullable list of child entries.
 */
package com.valtaza.store.api.bean

data class TicketDetailsBean(
    var name: String,
    var num: Int,
    var list: List<TicketDetailsBean>? = null
)
