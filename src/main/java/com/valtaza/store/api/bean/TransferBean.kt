/*
 * Holds an optional qr string next to an integer type code.
 */
package com.valtaza.store.api.bean

data class TransferBean(
    var qr: String?,
    var type: Int
)
