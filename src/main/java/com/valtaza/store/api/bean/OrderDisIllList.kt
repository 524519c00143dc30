/*
 * Groups five integer counts with two nullable, mutable lists of related entries.
 */
package com.valtaza.store.api.bean

data class OrderDisIllList(var t_type:Int, var need_num:Int, var ordered_num:Int, var diff_num:Int, var pur_award_num:Int, var mit_list: MutableList<DisMitIllList>?, var p_no:MutableList<PnoList>?)
