/*
 * One log entry, in which create_time is the only non-null field.
 */
package com.valtaza.store.api.bean

data class CreditsLogListBean(
    var change: String?,
    var after: String?,
    var ext_record: String?,
    var create_time: String
)
