/*
 * Holds one page of ItemSystemMsg entries, a separate last item, a has_no_read flag and paging
 * values.
 */
package com.valtaza.store.api.bean

data class SystemMsgResp(
    var list: List<ItemSystemMsg>?,
    var last: ItemSystemMsg?,
    var has_no_read: Boolean,
    var next: Int,
    var limit: Int
)
