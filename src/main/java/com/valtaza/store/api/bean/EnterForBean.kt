/*
 * Pairs a nullable credits string with a required integer need.
 */
package com.valtaza.store.api.bean

data class EnterForBean(
        var credits: String?,
        var need:Int
)
