/*
 * Holds a nullable list of ShopProListBean entries alongside integer next and limit fields.
 */
package com.valtaza.store.api.bean

data class ShopProBean(
    var list: List<ShopProListBean>?,
    var next: Int,
    var limit: Int,
)
