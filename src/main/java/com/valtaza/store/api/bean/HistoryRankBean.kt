/*
 * Pairs an Int issue with a nullable, mutable list of RankBean entries.
 */
package com.valtaza.store.api.bean

data class HistoryRankBean(
    var issue: Int,
    var list: MutableList<RankBean>?,
) {
}
