/*
 * Holds one nullable CanScanNum string, which construction may omit thanks to its default.
 */
package com.valtaza.store.api.bean

data class CanScanState(
    val CanScanNum: String? = ""
)
