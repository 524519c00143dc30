/*
 * Holds one text option and a flag saying whether it is selected.
 */
package com.valtaza.store.api.bean

data class CancelBean(var content : String, var selected : Boolean)
