/*
 * Wraps a nullable list of Msg items with next and limit integers.
 */
package com.valtaza.store.api.bean

data class SystemMsgBean(
    var list: List<Msg>?,
    var next: Int,
    var limit: Int
)
