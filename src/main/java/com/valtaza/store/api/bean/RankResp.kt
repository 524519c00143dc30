/*
 * Response whose next and limit are strings, with a nullable list.
 */
package com.valtaza.store.api.bean

data class RankResp(
    var next: String,
    var limit: String,
    var list: List<RankBean>?
)
