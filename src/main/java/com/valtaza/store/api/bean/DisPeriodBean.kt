/*
 * Bundles four read-only integers; all properties are val, so changed values need copy().
 */
package com.valtaza.store.api.bean

data class DisPeriodBean(val week:Int,val days:Int,val need_num:Int,val interval_days:Int)
