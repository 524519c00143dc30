/*
 * Holds the single integer id for a system message details request.
 */
package com.valtaza.store.api.bean

data class SystemMsgDetailsReq(
    var id: Int
)
