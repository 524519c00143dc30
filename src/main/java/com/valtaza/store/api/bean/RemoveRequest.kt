/*
 * Wraps the single integer c_uid sent with a remove request.
 */
package com.valtaza.store.api.bean

data class RemoveRequest(
    var c_uid: Int,
)
