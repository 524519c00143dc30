/*
 * Holds a uid, counts and nullable texts; isBg defaults to false.
 */
package com.valtaza.store.api.bean

data class RankBean(
    var uid: Int,
   var uid_num: Int,
   var shop_name: String?,
   var isBg: Boolean = false,

    var end_time: String?,
    var signs_url: String?,
)
