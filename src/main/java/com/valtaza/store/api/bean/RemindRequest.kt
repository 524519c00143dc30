/*
 * Wraps the one nullable check_no string sent with a remind request.
 */
package com.valtaza.store.api.bean

data class RemindRequest(
    var check_no: String?
)
