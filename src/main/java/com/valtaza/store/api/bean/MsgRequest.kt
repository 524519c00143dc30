/*
 * Wraps a single page value, held as a String rather than a number.
 */
package com.valtaza.store.api.bean

data class MsgRequest(
    var page:String
)
