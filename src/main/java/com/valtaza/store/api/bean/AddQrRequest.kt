/*
 * Holds one non-null code string and compares by value like any data class.
 */
package com.valtaza.store.api.bean

data class AddQrRequest(var code: String)
