/*
 * Holds one news list entry, including its ad flag, tip state and ad view.
 */
package com.valtaza.store.api.bean

/**
 * ad_view is typed Any?, so callers must cast it.
 */
data class NewsBean(
    var c_id: String?,
    var title: String?,
    var digest: String?,
    var cover: String?,
    var source: Int,
    var posts_time: String?,
    var url: String?,
    var pv: Int,
    var give: Int,
    //是否是广告
    var is_ad: Int,
    //是否打赏 0:未打赏 1:已打赏
    var is_give: Int,
    var article: Boolean = false,//是否需要文本格式排版
    var ad_view: Any?,//广告View
)
