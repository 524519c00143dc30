/*
 * Request paging values next and limit, with an optional is_list_flg.
 */
package com.valtaza.store.api.bean

data class SystemMsgReq(
    var next: Int,
    var limit: Int,
    var is_list_flg: Int?
)
