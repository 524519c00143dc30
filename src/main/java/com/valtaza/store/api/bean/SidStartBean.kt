/*
 * Holds one mutable sid as an Int; SidRequest carries sid as a String.
 */
package com.valtaza.store.api.bean

data class SidStartBean(
    var sid: Int
)
