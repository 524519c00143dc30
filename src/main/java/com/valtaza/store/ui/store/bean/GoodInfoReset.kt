/*
 * Holds ids and text fields, keeping min and max as strings, plus a Store value.
 */
package com.valtaza.store.ui.store.bean

data class GoodInfoReset(
    var id: Int,
    var uid: Int,
    var name: String,
    var subtitle: String,
    var icon: String,
    var cover_img: String,
    var content: String,
    var min: String,
    var max: String,
    var store: Store
)
