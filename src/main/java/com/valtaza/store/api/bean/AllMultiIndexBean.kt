/*
 * Carries a count and a nullable p_no; acting_num defaults to zero and permutation_sku defaults to
 * null when they are omitted.
 */
package com.valtaza.store.api.bean

data class AllMultiIndexBean(var num:Int, var p_no:String?, var acting_num:Int=0,var permutation_sku:List<String>?=null)
