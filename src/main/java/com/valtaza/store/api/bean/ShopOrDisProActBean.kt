/*
 * Wraps one mutable list of ShopOrDisProActList entries, with no other fields.
 */
package com.valtaza.store.api.bean

data class ShopOrDisProActBean  (
    var list: MutableList<ShopOrDisProActList>
)
