/*
 * Groups a check number, an integer state, and longitude and latitude strings.
 */
package com.valtaza.store.api.bean

data class CheckPageRequest(
    var check_no: String?,
    var state: Int,
    var longitude: String?,
    var latitude: String?
)
