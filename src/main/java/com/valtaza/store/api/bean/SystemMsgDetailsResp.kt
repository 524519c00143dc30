/*
 * Holds one message's id, status and nullable title, release_time and content.
 */
package com.valtaza.store.api.bean

data class SystemMsgDetailsResp(
    var id: Int,
    var title: String?,
    var release_time: String?,
    var status: Int,
    var content: String?
)
