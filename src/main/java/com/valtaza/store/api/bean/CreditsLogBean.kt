/*
 * Wraps a nullable list of CreditsLogListBean entries with the integers next and limit.
 */
package com.valtaza.store.api.bean

data class CreditsLogBean(
    var list: List<CreditsLogListBean>?,
    var next: Int,
    var limit: Int
)
