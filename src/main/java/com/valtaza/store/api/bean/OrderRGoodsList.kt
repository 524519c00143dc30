/*
 * Serializable value holder tying a pur_id to an icon, count and p_no.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class OrderRGoodsList(
    var pur_id: Int,
    var s_icon: String?,
    var num: Int,
    var p_no: String?
) : Serializable
