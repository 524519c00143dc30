/*
 * Carries one record with scalar fields, nested lists and sub-objects; every String, list and
 * object field is nullable, so readers must handle absent values.
 */
package com.valtaza.store.api.bean

data class DisPlayRecordBean(
    var dis_id:Int,
    var dis_standard_id:Int,
    var dis_name: String?,
    var label: String?,
    var type_id:Int,
    var type_name: String?,
    var date_num:Int,
    var need_num:Int,
    val periodic:Int,
    val periodic_type:Int,
    var periodic_date:Int,
    var periodic_times:Int,
    var dis_award_num:Int,
    var goods_list:List<ShopGoodsListBean>?,
    var award_goods:AwardGoodsList?,
    var total: ShopTotalBean?,
    var date_list:List<DateListBean>?,
    var list: List<DisPlayRecordItem>?,
    val period_list:List<DisPeriodBean>?
)
