/*
 * Pairs a title with a description; both are required non-null strings.
 */
package com.valtaza.store.api.bean

data class OrderStep(var title:String, var des:String)
