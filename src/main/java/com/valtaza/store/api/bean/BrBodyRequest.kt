/*
 * Wraps one immutable, optional branch_sid that stays null unless a caller passes one.
 */
package com.valtaza.store.api.bean

data class BrBodyRequest(
    //分号店
    val branch_sid: Int? = null
)
