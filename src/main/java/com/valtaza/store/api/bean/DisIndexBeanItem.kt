/*
 * Holds one record as plain data: eighteen properties, three of them nested lists or objects, with
 * only the equals, hashCode, copy and toString members Kotlin generates.
 */
package com.valtaza.store.api.bean

/**
 * All string, list and award_goods properties are nullable, so readers must handle missing values;
 * dis_rate is the only read-only property, so copy is the way to change it.
 */
data class DisIndexBeanItem(var dis_id:Int,
                            var pur_id:Int,
                            var dis_award_num:Int,
                            var awarded_num:Int,
                            var status:Int,
                            var dis_name:String?,
                            var label:String?,
                            var dis_label:String?,
                            var date_num:Int,
                            var num:Int,
                            var status_text:String?,
                            var type_name:String?,
                            var dis_completed_num:Int,
                            var dis_need_num:Int,
                            val dis_rate:Float,
                            var goods_list:List<IconItem>?,
                            var pur_goods_list:List<PurGoodsList>?,
                            var award_goods: AwardGoodsList?)
