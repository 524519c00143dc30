/*
 * Describes one feature entry by name, icon, clickIndex and showFlag, which defaults to false.
 */
package com.valtaza.store.api.bean

data class FeaturesBean(
    var name: String,
    var icon: Int,
    var clickIndex: Int,
    var showFlag: Boolean = false
)
