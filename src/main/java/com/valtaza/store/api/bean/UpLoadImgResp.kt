/*
 * Holds nullable id, image, address and time strings plus the ai_status and status ints; ai_cause
 * defaults to empty.
 */
package com.valtaza.store.api.bean

data class UpLoadImgResp(
    var sid:String?,
    var pro_id:String?,
    var dis_id:String?,
    var img_url:String?,
    var ai_status:Int,
    var status:Int,
    var tag:String?,
    var address:String?,
    var create_time:String?,
    var ai_cause:String? = ""
)
