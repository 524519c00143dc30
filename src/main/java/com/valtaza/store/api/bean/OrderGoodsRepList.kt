/*
 * Serializable holder of an Int id, two optional icon strings and a type.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class OrderGoodsRepList(
    var pur_id : Int,
    var s_icon : String?,
    var r_s_icon : String?,
    var type : Int
) : Serializable
