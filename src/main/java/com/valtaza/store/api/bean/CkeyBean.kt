/*
 * Carries a ckey, and type defaults to "Msgs-clear" when it is omitted.
 */
package com.valtaza.store.api.bean

data class CkeyBean(var ckey:String,var type:String="Msgs-clear")
