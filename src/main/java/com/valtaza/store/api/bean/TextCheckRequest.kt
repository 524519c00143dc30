/*
 * Data class wrapping one mutable text string, compared and copied by value.
 */
package com.valtaza.store.api.bean

data class TextCheckRequest (
    var text:String
)
