/*
 * Holds one page: a nullable list of HistoryBeanList entries with Int next and limit.
 */
package com.valtaza.store.api.bean

data class HistoryBean(
    var list: MutableList<HistoryBeanList>?,
    var next: Int,
    var limit: Int,
) {
}
