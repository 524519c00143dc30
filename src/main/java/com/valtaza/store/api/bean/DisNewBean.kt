/*
 * Groups four mutable integer counts; as a data class it gets equality, hashing and copy.
 */
package com.valtaza.store.api.bean

data class DisNewBean(var completed_num:Int,var need_num:Int,var awarded_num:Int,var not_completed_num:Int)
