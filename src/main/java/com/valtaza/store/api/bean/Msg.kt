/*
 * Holds one message: id, tip, content, read, create_time and type.
 */
package com.valtaza.store.api.bean

data class Msg(
    var id: Int,
    var tip: String?,
    var content: String?,
    var read: Int,
    var create_time: String?,
    var type: Int
)
