/*
 * Holds a shop record: integer ids, name, picture, contact and mobile, location and address text,
 * and two nullable ProIndexBean values named act and pro.
 */
package com.valtaza.store.api.bean

data class ShopProIndexBean(
    var id: Int,
    var uid: Int,
    var shop_id: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var lat: String?,
    var lng: String?,
    var province: String?,
    var city: String?,
    var area: String?,
    var town: String?,
    var address: String?,
    var act: ProIndexBean?,
    var pro: ProIndexBean?,
)
