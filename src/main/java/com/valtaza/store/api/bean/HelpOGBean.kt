/*
 * Has the same shape as HelpLogsResult, but its nullable list holds HelpOGListBean entries.
 */
package com.valtaza.store.api.bean

data class HelpOGBean(
    var list:List<HelpOGListBean>?,
    var next:Int,
    var limit:Int
)
