/*
 * Request data linking pro_id and shop_id with the integer lists pur and dis.
 */
package com.valtaza.store.api.bean

import java.util.ArrayList

data class CreateShopProRequest(
    var pro_id: Int,
    var shop_id: Int,
    var pur: ArrayList<Int>,
    var dis: ArrayList<Int>,
    var name: String,
    var mobile: String
)
