/*
 * Holds nullable branch ids, shop name, address, nickname and image URLs.
 */
package com.valtaza.store.api.bean

data class BranchInfoBean(
    val uid: String?,
    val sid: Int?,
    val shop_name: String?,
    val signs_url: String?,
    val address: String?,
    val nick_name: String?,
    val avatar_url: String?,
)
