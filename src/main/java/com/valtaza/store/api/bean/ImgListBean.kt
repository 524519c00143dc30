/*
 * Holds one image record's URLs, tag, review status codes and location details; the location,
 * time, thumbnail and reason fields default to empty strings.
 */
package com.valtaza.store.api.bean

data class ImgListBean(
    var tag: String?,
    var img_url: String?,
    var ai_status: Int,
    var status: Int,
    var province: String? = "",
    var city: String? = "",
    var area: String? = "",
    var town: String? = "",
    var address: String? = "",
    var create_time: String? = "",
    // 图片缩略图url
    val thumb_url: String? = "",
    // 审核理由
    val ai_cause: String? = "",
)
