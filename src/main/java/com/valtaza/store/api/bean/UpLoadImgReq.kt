/*
 * Bundles the shop_id, dis_id and tag strings, all non-null.
 */
package com.valtaza.store.api.bean

data class UpLoadImgReq(
    var shop_id:String,
    var dis_id:String,
    var tag:String
)
