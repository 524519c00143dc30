/*
 * Pairs an order total with a list of shop product entries, both nullable.
 */
package com.valtaza.store.api.bean

data class OrderBankListBean(var total: OrderTotalBean?, var list: MutableList<OrderShopProBean>?)
