/*
 * Plain data holder: numeric sid with nullable shop and profile strings.
 */
package com.valtaza.store.api.bean

data class MshopBean(
        var sid: Int,
        var shop_name: String?,
        var signs_url: String?,
        var nick_name:String?,
        var avatar_url:String?
)
