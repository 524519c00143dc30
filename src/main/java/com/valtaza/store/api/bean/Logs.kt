/*
 * One log entry with its change, before and after values, type, source and linked records; the two
 * trailing fields default to null.
 */
package com.valtaza.store.api.bean

data class Logs(
    var unique_no: String,
    var change: String,
    var before: String,
    var after: String,
    var type: Int,
    var source: Int,
    var ext_id: Int,
    var ext_record: String,
    var ext_id2: Int,
    var create_time: String,
    var title: String,

    val ext_record2: Any? = null,
    val ext_record2Associated: String? = null,
)
