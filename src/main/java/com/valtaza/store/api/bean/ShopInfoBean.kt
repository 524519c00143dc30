/*
 * Holds one shop's record: ids, contact, name, address, integer status codes, location parts as
 * nullable strings, and an optional member list.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

/**
 * Serializing fails unless each MumberList in member is serializable too.
 */
data class ShopInfoBean(
    var id          :Int,
    var uid         :Int,
    var contact     :String?,
    var shop_name   :String?,
    var signs_url   :String?,
    var address     :String?,
    var status      :Int,
    var alias_id    :Int,
    var bottom_num  :Int,
    var l_latitude  :String?,
    var l_longitude :String?,
    var l_recommend :String?,
    var l_province  :String?,
    var l_street_number :String?,
    var l_city      :String?,
    var l_district  :String?,
    var l_town      :String?,
    var l_street    :String?,
    var member      :List<MumberList>?,
    var cash_status : Int
):Serializable
