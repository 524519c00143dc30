/*
 * Holds a response's code and msg, both as nullable strings.
 */
package com.valtaza.store.api.bean

data class ResponseData(
        var code: String?,
        var msg: String?,
        )
