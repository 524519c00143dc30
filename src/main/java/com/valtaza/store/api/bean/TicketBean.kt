/*
 * Plain data class holding only an integer ticket type, with no Parcelable support.
 */
package com.valtaza.store.api.bean

data class TicketBean (var type: Int)
