/*
 * One log row whose money and create_time stay as unparsed strings.
 */
package com.valtaza.store.api.bean

data class HelpLogs(
    var id: Int,
    var uid: Int,
    var sid: Int,
    var p_uid: Int,
    var money: String,
    var create_time: String,
    var title:String,
)
