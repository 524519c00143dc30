/*
 * Pairs a required, non-null name with an integer pur_award_num value.
 */
package com.valtaza.store.api.bean

data class ShopListPro  (
    var name:String  ,
    var pur_award_num:Int
)
