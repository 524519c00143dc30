/*
 * Pairs an attribute title with a mutable list of its value names.
 */
package com.valtaza.store.ui.store.bean

data class Attribute(
    var title: String,
    var name_arr: MutableList<String>
)
