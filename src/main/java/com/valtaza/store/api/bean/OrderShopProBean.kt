/*
 * Groups a product, its totals, three nullable lists and a type code into one serializable value.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class OrderShopProBean(
    var pro: ProInfoBean?,
    var total: OrderTotalBean?,
    var pur_dis_list: List<PurDisOrderShopBean>?,
    var dis_list: List<OrderDisplayAloneList>?,
    var s_list: List<OrderDisIllList>?,
    var type: Int
): Serializable
