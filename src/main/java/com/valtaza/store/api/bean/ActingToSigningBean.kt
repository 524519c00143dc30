/*
 * Serializable mutable holder of four integers, where only pro_id may be null.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class ActingToSigningBean(var pro_id: Int?,var pur_id:Int,var type:Int,var  is_selected:Int) :Serializable
