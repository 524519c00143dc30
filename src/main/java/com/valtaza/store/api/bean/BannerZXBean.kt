/*
 * Data holder of three non-null Strings: images_url, jump_path and click_identification.
 */
package com.valtaza.store.api.bean

data class BannerZXBean(
    var images_url: String,
    var jump_path: String,
    var click_identification: String
)
