/*
 * Same as RankReq, but with no issues field.
 */
package com.valtaza.store.api.bean

data class RankReqDefault(
    var next: Int,
    var limit: Int)
