/*
 * Request body whose yes field defaults to 1.
 */
package com.valtaza.store.api.bean

data class DeregisterRequest (
    val yes: Int = 1
)
