/*
 * Mutable request values: nullable token and type strings plus Int next and limitL.
 */
package com.valtaza.store.api.bean

data class HistoryRequest(var token:String?,var type: String?,var next:Int,var limitL:Int) {
}
