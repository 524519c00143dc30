/*
 * Request holding only a next integer, with the same name and type as CreditsLogBean.next.
 */
package com.valtaza.store.api.bean

data class CreditsLogRequest(
    var next: Int
)
