/*
 * Plain data holder with two Int ids, a title, a file URL, start and end time strings, and three
 * Int codes.
 */
package com.valtaza.store.api.bean

data class OrderProBean (
        var pro_id : Int,
        var fdealer_id : Int,
        var title : String?,
        var file_url : String?,
        var start_time : String?,
        var end_time : String?,
        var status : Int,
        var settle_type : Int,
        var type : Int
)
