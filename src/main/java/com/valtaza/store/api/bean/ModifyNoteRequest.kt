/*
 * Pairs a c_uid integer with a shop_note string in one request object.
 */
package com.valtaza.store.api.bean

data class ModifyNoteRequest(var c_uid:Int,var shop_note:String)
