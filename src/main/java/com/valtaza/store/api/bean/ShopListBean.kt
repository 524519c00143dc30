/*
 * Wraps a mutable list of shops plus next and limit paging values.
 */
package com.valtaza.store.api.bean

data class ShopListBean (
    var list: MutableList<ShopBean>,
    var next: Int,
    var limit: Int
)
