package com.valtaza.store.api.bean

/**
 * Holds one image; isSelect starts false and is never part of the server data.
 */
data class CheckDisBean(
    //图片的id
    var id: Int,
    //展示的url
    var img_url: String?,
    //缩略图url
    val thumb_url: String?,
    //是否选择 默认为false
    var isSelect: Boolean = false
)
