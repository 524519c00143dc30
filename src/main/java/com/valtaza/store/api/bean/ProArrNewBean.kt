/*
 * Has the same four fields, types and nullability as ProArrBean, in the same order.
 */
package com.valtaza.store.api.bean

data class ProArrNewBean(
    // 所属产品
    var pro_id: Int,
    // 所属类型
    var type: Int,
    //购买ID
    var pur_id: Int,
    var follow: Int?,
)
