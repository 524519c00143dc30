package com.valtaza.store.api.bean

/**
 * The field names use snake_case to match the response keys. The periodic_type value decides how
 * periodic_date splits the cycle: 0 splits it by weekday, and 1 splits it by day of month. Several
 * status fields are 0/1 flags, and any list field may be null.
 */
data class ShopDisplayRecordResp(
    var dis_standard_id:Int,
    var dis_id:Int,
    var dis_name:String?,
    var label:String?,
    var type_id:Int,
    var type_name:String?,
    var date_num:Int,
    var need_num:Int,
    var week:Int,
    var  periodic_type:Int,
    var  periodic_date:Int,//  周期陈列的值：  periodic_type  对于数值 0：那么就是按照   periodic_date  按周2,3,4 切割  1：那么就是按照    periodic_date   是1,15 Date值切割  periodic_date
    var  periodic_times:Int, //周期数
    var dis_award_num:Int,//完成陈列单次奖励

    val periodic:Int,
    var shop_pro_status:Int,  //     活动    活动促销   0->无活动   1->有活动
    var shop_act_status:Int,  //      活动    附加活动    0->无活动   1->有活动
    var goods_list:List<ShopGoodsListBean>?,
    var award_goods:AwardGoodsList?,///附加活动商品
    var status:Int, // 0->不是点击今日  1->点击今日
    var apply_status:Int, //0->未申请  1->已申请审批
    var is_apply:Int, //0->不用申请  1->需要审批
    var date:String?,
    var tag_list:List<TagListBean>?, //显示薪酬标签
    var img_list:ArrayList<ImgListBean>?, //开工
    var co_img_list:List<ImgListBean>?,
    val period_list:List<DisPeriodBean>?
) {
}
