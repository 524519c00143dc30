/*
 * Holds a purchase id, two icon strings and an integer type, made Serializable.
 */
package com.valtaza.store.ui.store.bean

import java.io.Serializable

data class OrderGoodsRepList(
    var pur_id: Int,
    var s_icon: String?,
    var r_s_icon: String?,
    var type: Int,
) : Serializable
