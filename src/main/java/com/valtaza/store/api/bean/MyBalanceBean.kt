/*
 * Mutable data holder whose four String fields accept null, while Int fields cannot.
 */
package com.valtaza.store.api.bean

data class MyBalanceBean (
    var nick_name: String?,
    var avatar_url: String?,
    var balance: String?,
    var pay_num: Int,
    var num: Int,
    var pay_max: Int,
    var sum: String?
)
