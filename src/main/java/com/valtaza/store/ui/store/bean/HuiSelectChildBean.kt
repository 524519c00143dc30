/*
 * Holds only the ticket type code of a selected child entry.
 */
package com.valtaza.store.ui.store.bean

data class HuiSelectChildBean(var ticket_type: Int)
