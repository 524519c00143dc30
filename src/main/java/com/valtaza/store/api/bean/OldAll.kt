/*
 * Pairs two counts, order and order_num; OldBean reuses it for each status.
 */
package com.valtaza.store.api.bean

data class OldAll(
    var order: Int,
    var order_num: Int,
)
