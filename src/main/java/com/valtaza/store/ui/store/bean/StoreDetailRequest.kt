/*
 * Mutable data holder with one non-null a_uid, unlike the nullable a_uid in StoreDetailNewRequest.
 */
package com.valtaza.store.ui.store.bean

data class StoreDetailRequest(
    var a_uid: String
)
