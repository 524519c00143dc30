/*
 * Mutable request holder with three integers: next, limit and issues.
 */
package com.valtaza.store.api.bean

data class RankReq(
    var next: Int,
    var limit: Int,
    var issues: Int
)
