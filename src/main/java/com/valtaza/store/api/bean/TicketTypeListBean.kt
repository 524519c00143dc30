/*
 * Groups TicketSelectBean entries under a type name in a mutable list.
 */
package com.valtaza.store.api.bean

data class TicketTypeListBean(
    var typeName:String,
    var list: MutableList<TicketSelectBean>
)
