/*
 * One card entry: integer ids and status codes, times kept as nullable strings, and optional
 * nested CardInfoBean details.
 */
package com.valtaza.store.api.bean

data class CardListItemBean(

        var id: Int,
        var uid: Int,
        var c_uid: Int,
        var check_uid: Int,
        var open: Int,
        var status : Int,
        var check_status : Int,
        var create_time : String?,
        var nick_name2: String?,
        var uid2: Int,
        var exp_time: String?,
        var exp_status: Int,
        var prizeratetype: Int,
        var title: String?,
        var card_info: CardInfoBean?,
        val is_gift : Int?

)
