/*
 * Shop details, with latitude and longitude held as strings rather than numbers.
 */
package com.valtaza.store.api.bean

data class CreateShopRequest(
    var shop_name: String,
    var contact: String,
    var address: String,
    var signs_url: String,
    var latitude: String,
    var longitude: String
)
