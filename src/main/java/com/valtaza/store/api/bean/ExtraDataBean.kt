/*
 * Groups third_order_id, oid, pay_start and type values into one plain object.
 */
package com.valtaza.store.api.bean

data class ExtraDataBean(
    var third_order_id: String?,
    var oid: Int,
    var pay_start: Int,
    var type: String
)
