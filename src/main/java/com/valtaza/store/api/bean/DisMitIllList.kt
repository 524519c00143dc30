/*
 * Holds two mutable integer counts, need_num and pur_award_num, with generated equals, hashCode
 * and copy.
 */
package com.valtaza.store.api.bean

data class DisMitIllList(var need_num:Int,var pur_award_num:Int)
