/*
 * Carries one immutable, nullable url string, with equality based on its value.
 */
package com.valtaza.store.api.bean

data class YearBillBean(
    val url:String?
)
