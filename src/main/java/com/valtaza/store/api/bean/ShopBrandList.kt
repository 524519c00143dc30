/*
 * Groups pro, total and two lists; only s_list may be null.
 */
package com.valtaza.store.api.bean

data class ShopBrandList(var pro : OrderProBean,var total : BandShopTotalBean,var s_list : List<OrderDisIllList>?,var pur_list : List<OrderPurList>) {
}
