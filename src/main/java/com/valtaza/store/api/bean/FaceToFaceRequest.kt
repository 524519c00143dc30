/*
 * Pairs an sid with a type string as one request object.
 */
package com.valtaza.store.api.bean

data class FaceToFaceRequest(
    var sid: String,
    var type: String
)
