/*
 * Groups three required Int ids with a follow value that may be null.
 */
package com.valtaza.store.api.bean

data class ProArrBean(
    var pro_id: Int,
    var type: Int,
    var pur_id: Int,
    var follow: Int?,
)
