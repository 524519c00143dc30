/*
 * Wraps one page of news entries; the list may be null, not just empty.
 */
package com.valtaza.store.api.bean

data class NewsData(
    var list: List<NewsBean>?,
    var next: Int,
    //条数
    var limit: Int,
)
