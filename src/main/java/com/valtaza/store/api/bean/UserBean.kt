package com.valtaza.store.api.bean

import java.io.Serializable

/**
 * The signed-in user (api/user/getuser). condition is the role: 0 no shop, 1 shopkeeper, 2 clerk,
 * 3 owner of branches. Serializable so the profile screen can receive it whole.
 */
data class UserBean(
    var id: Int,
    var shop_id: Int,
    var condition: Int,
    var nick_name: String?,
    var avatar_url: String?,
    var app_openid: String?,
    var mobile: String?,
    var balance: String?,
    var c_balance: String?,
    var c_withdraw: String?,
    var c_num: Int,
    var credits: String?,
    var card_m: String?
) : Serializable
