/*
 * Holds qr and token strings, either of which may be null.
 */
package com.valtaza.store.api.bean

data class FaceToFaceResp(
    var qr: String?,
    var token: String?
)
