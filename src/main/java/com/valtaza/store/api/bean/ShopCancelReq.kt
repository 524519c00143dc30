/*
 * Carries a cancellation request: an integer oid plus a required free-text note.
 */
package com.valtaza.store.api.bean

data class ShopCancelReq(var oid:Int,var note:String)
