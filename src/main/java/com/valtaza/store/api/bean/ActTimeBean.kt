/*
 * Holds an activity's start, end and expiry values with its issue count.
 */
package com.valtaza.store.api.bean

data class ActTimeBean(
    var start: Long,
    var end: Long,
    var issues: Int,
    var expire: Long
)
