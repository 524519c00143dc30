/*
 * Groups a non-null list of OrderPurList items under one type id and name.
 */
package com.valtaza.store.api.bean

data class PurDisOrderShopBean(
    var type_id: Int,
    var type_name: String,
    var list: List<OrderPurList>
)
