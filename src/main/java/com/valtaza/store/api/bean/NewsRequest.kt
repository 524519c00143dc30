/*
 * Paging parameters for a news request: page number and item count.
 */
package com.valtaza.store.api.bean

data class NewsRequest(
    //页数
    var next: Int,
    //条数
    var limit: Int,
)
