/*
 * Holds an adcode with nullable province, city and district strings.
 */
package com.valtaza.network

data class AdInfo(
    var adcode: Int,
    var province: String?,
    var city: String?,
    var district: String?
)
