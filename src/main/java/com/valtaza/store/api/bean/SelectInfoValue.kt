/*
 * Holds a mutable name and an integer type as one value.
 */
package com.valtaza.store.api.bean

data class SelectInfoValue(
    /**
     * 名字
     */
    var name: String,
    var type: Int) {
}
