/*
 * Pairs a display name with a selection flag, which defaults to unselected.
 */
package com.valtaza.store.api.bean

data class TicketSelectBean(var name: String, var isSelect: Boolean = false)
