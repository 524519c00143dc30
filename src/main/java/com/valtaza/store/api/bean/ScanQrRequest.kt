/*
 * Bundles a code with longitude and latitude, each kept as nullable text.
 */
package com.valtaza.store.api.bean

data class ScanQrRequest(
    var code: String?,
    var longitude: String?,
    var latitude: String?,
)
