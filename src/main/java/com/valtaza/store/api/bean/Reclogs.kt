/*
 * One record row whose change, before and after values are strings, not numbers.
 */
package com.valtaza.store.api.bean

/**
 * Only ext_id1 and ext_record1 may be null; ext_id2 and ext_record2 are non-null.
 */
data class Reclogs(
    var id: Int,
    var unique_no: String,
    var mark: Int,
    var uid: Int,
    var change: String,
    var before: String,
    var after: String,
    var status: Int,
    var ext_id1: Int?,
    var ext_record1: String?,
    var ext_id2: Int,
    var ext_record2: String,
    var ext_type: Int,
    var source: Int,
    var create_time: String,
    var title:String,
)
