/*
 * Pairs an optional BandShopTotalBean total with a required, mutable ShopBrandList list.
 */
package com.valtaza.store.api.bean

data class OrderShopBrandBean(var
                      total: BandShopTotalBean?,
                     var list: MutableList<ShopBrandList>)
