/*
 * Data class wrapping one mutable version string, with value-based equality and copy.
 */
package com.valtaza.store.api.bean

data class VersionRequest(
    var version:String
)
